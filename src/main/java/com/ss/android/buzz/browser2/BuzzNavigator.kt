/*
 * Contract for checks on integer content-type codes, plus login navigation and dialog display,
 * reached through BuzzRegistry.navigator, which stays null until an implementation is assigned.
 */
package com.ss.android.buzz.browser2

import android.app.Activity
import com.ss.android.framework.statistic.article.EventParamHelper

interface BuzzNavigator {
    fun isVideoType(type: Int): Boolean
    fun isImageType(type: Int): Boolean
    fun isTextType(type: Int): Boolean
    fun isLinkType(type: Int): Boolean
    fun isPollType(type: Int): Boolean
    fun isGifType(type: Int): Boolean
    fun isAdType(type: Int): Boolean

    fun navigateToLogin(
        activity: Activity,
        allowSkip: Boolean,
        from: String,
        requestCode: Int,
        params: EventParamHelper
    )

    fun showDialog(activity: Activity)
}

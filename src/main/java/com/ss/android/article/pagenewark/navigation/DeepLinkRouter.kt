/*
 * Contract for turning deep links into screens. openUri launches directly, resolveIntent returns
 * an Intent or null for the caller to start, and openProfile opens a profile from parsed values.
 */
package com.ss.android.article.pagenewark.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ss.android.framework.statistic.article.EventParamHelper

interface DeepLinkRouter {

    fun openUri(context: Context, eventParamHelper: EventParamHelper, uri: Uri)

    fun openProfile(
            context: Context,
            eventParamHelper: EventParamHelper,
            url: String,
            mediaId: Long)

    fun resolveIntent(context: Context, uri: Uri): Intent?

}

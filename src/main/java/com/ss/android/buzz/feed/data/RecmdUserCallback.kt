/*
 * Lets a recommended-user row report follow changes and taps on a user to its owner.
 */
package com.ss.android.buzz.feed.data

import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.nativeprofile.ProfileInfoModel

interface RecmdUserCallback {
    fun onFollowStateChanged(item: RecmdUserItem, user: ProfileInfoModel, subscribed: Boolean)

    fun onUserClick(user: ProfileInfoModel, helper: EventParamHelper)
}

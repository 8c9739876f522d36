package com.ss.android.application.social

import android.content.Context
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher
import com.ss.android.framework.statistic.article.EventParamHelper

/**
 * navigator to handle update profile request
 */
object ProfileUpdateNavigator {
    const val UPDATE_PROFILE_SCHEME_URL: String = "sslocal://topbuzz/update_profile"

    /**
     * checks whether the url is the update profile scheme url
     */
    fun isProfileUpdateUrl(openUrl: String): Boolean {
        // Exact, case-sensitive match. A URL with any extra query or fragment does not match.
        return UPDATE_PROFILE_SCHEME_URL == openUrl
    }

    /**
     * Open user profile for update
     *
     * @return always true
     */
    fun openProfileUpdate(context: Context, eventHelper: EventParamHelper?): Boolean {
        // Reads user id, avatar and name from the current AccountSession at call time. It always
        // returns true, so callers treat the request as handled.
        ProfileEntryLauncher.getInstance().openProfileByUser(context,
                AccountSession.getInstance().userId,
                AccountSession.getInstance().avatarUrl,
                AccountSession.getInstance().userName,
                "update_profile", "notification_page", eventHelper)

        return true
    }
}

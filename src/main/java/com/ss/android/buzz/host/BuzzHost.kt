package com.ss.android.buzz.host

import androidx.appcompat.app.AppCompatActivity

/**
 * What the app offers the buzz modules: build, device and login state.
 */
interface BuzzHost {
    fun isEnabled(): Boolean

    fun getVersionCode(): Int

    fun getDeviceId(): String

    fun login(context: AppCompatActivity, loginFrom: String, actionBlock: () -> Unit)

    fun isCurrentUser(userId: Long): Boolean

    fun isLoggedIn(): Boolean

    fun getUserId(): Long

    /** Whether the app runs for India (its region is IN): sign-in then offers more country codes. */
    fun isIndiaEnabled(): Boolean =
        "IN".equals(com.ss.android.utils.app.AppLocaleManager.getLocale().country, ignoreCase = true)

    interface LoginCallback {
        fun onLoginResult(result: Boolean)
    }
}

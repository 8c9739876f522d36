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

    interface LoginCallback {
        fun onLoginResult(result: Boolean)
    }
}

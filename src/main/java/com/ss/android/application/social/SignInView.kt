package com.ss.android.application.social

/**
 * abstraction for some view that is used as account signin
 */
interface SignInView {
    /**
     * Called instead of adding icons when the minor platform list is empty.
     */
    fun onNoMinorPlatforms()

    fun onLoginReady()

    fun canSignIn(): Boolean

    fun isLoggedIn(): Boolean
}

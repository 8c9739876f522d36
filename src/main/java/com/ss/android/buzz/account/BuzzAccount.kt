package com.ss.android.buzz.account

import com.ss.android.application.app.core.AccountSession

/** The signed-in state of the user as the share and report pieces ask for it. */
object BuzzAccount {
    fun isLoggedIn(): Boolean = AccountSession.getInstance().isLoggedIn()
}

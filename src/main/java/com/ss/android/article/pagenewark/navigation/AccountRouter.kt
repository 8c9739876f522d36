/*
 * Declares the account navigation contract: login through LoginNavigator, login with an
 * AccountSession result callback, and account editing. A default overload wraps a BuzzHost
 * callback in an AccountSession one, so implementers need only the AccountSession version. The
 * overload is chosen by callback type.
 */
package com.ss.android.article.pagenewark.navigation

import android.content.Context
import androidx.fragment.app.Fragment
import com.ss.android.application.app.core.AccountSession
import com.ss.android.buzz.host.BuzzHost
import com.ss.android.framework.statistic.article.EventParamHelper

interface AccountRouter : LoginNavigator {
    fun openLoginWithCallback(
            context: Context, eventParamHelper: EventParamHelper, loginFrom: String, callback: AccountSession.LoginResultCallback)

    /** The same login, reporting to a buzz-side callback. */
    fun openLoginWithCallback(
            context: Context, eventParamHelper: EventParamHelper, loginFrom: String, callback: BuzzHost.LoginCallback) =
        openLoginWithCallback(context, eventParamHelper, loginFrom,
            AccountSession.LoginResultCallback { logged -> callback.onLoginResult(logged) })

    fun openAccountModify(fragment: Fragment)
}

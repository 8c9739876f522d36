/*
 * Implements account navigation by launching the sign-in and account-modify screens. Both login
 * methods pass TopBuzzSignInActivity an adapter. When the screen finishes, the adapter reads the
 * current logged-in state from AccountSession and forwards it to the caller's callback, so the
 * caller hears nothing until the sign-in screen is done.
 */
package com.ss.android.article.pagenewark.business

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.social.TopBuzzAccountModifyActivity
import com.ss.android.application.social.TopBuzzSignInActivity
import com.ss.android.application.social.utils.SocialUtils
import com.ss.android.article.pagenewark.navigation.AccountRouter
import com.ss.android.buzz.host.BuzzHost
import com.ss.android.framework.statistic.article.EventParamHelper

class AccountRouterImpl : AccountRouter {

    override fun openLogin(
            activity: AppCompatActivity,
            eventParamHelper: EventParamHelper,
            loginFrom: String, callback: BuzzHost.LoginCallback) {
        TopBuzzSignInActivity.launch(
                activity,
                eventParamHelper,
                loginFrom,
                SignInCallbackAdapter(callback))
    }

    override fun openLoginWithCallback(
            context: Context,
            eventParamHelper: EventParamHelper,
            loginFrom: String,
            callback: AccountSession.LoginResultCallback) {

        TopBuzzSignInActivity.launch(
                context,
                eventParamHelper,
                loginFrom,
                SignInResultAdapter(callback))
    }

    override fun openAccountModify(fragment: Fragment) {
        // prepare is called with the fragment's activity before the modify screen is started.
        SocialUtils.prepare(fragment.activity)

        // The result comes back to this fragment's onActivityResult under request code 0x7b, which
        // the fragment must match.
        fragment.startActivityForResult(
                Intent(
                        fragment.activity,
                        TopBuzzAccountModifyActivity::class.java),
                0x7b)
    }

    /**
     * The adapter reports the session state at finish time, not whether this screen signed the
     * user in. A user who was already logged in and backs out still gets true.
     */
    private class SignInCallbackAdapter(private val callback: BuzzHost.LoginCallback) : TopBuzzSignInActivity.FinishCallback {
        override fun onFinish() {
            callback.onLoginResult(AccountSession.getInstance().isLoggedIn)
        }
    }

    /**
     * Same finish-time session check as above, delivered to an AccountSession callback.
     */
    private class SignInResultAdapter(private val callback: AccountSession.LoginResultCallback) : TopBuzzSignInActivity.FinishCallback {
        override fun onFinish() {
            callback.onResult(AccountSession.getInstance().isLoggedIn)
        }
    }

}

/*
 * Gives Java and Kotlin callers static access to application services: a BuzzHost, a LoginService,
 * and the account manager and network helper singletons. The BuzzHost implementation keeps no
 * state of its own. It reads login state and the user id from the AccountSession singleton on each
 * call, so its answers follow the current session.
 */
package com.ss.android.application.app.core

import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.social.account.AccountManager
import com.ss.android.application.social.account.SocialAccount
import com.ss.android.application.social.account.network.helper.NetworkHelper
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.buzz.host.BuzzHost
import com.ss.android.buzz.login.service.LoginService
import com.ss.android.framework.adlog.AdActionLogger

/**
 * @description 提供Application内模块的Host，如：BuzzHost, LoginService等。
 * */
abstract class AppServices {

    companion object {
        /**
         * Builds a new BuzzHostImpl on every call; since it holds no state, any instance behaves
         * the same.
         */
        @JvmStatic
        fun getBuzzHost(): BuzzHost = BuzzHostImpl()

        /**
         * Returns a fresh LoginServiceImpl on each call, not a shared instance.
         */
        @JvmStatic
        fun getLoginService(): LoginService {
            return LoginServiceImpl()
        }

        @JvmStatic
        fun getSocialAccount(): SocialAccount {
            return AccountManager.getInstance()
        }

        @JvmStatic
        fun getNetworkHelper(): NetworkHelper {
            return NetworkHelper.getInstance()
        }

        private class BuzzHostImpl : BuzzHost {

            /**
             * Reports the host as disabled unconditionally.
             */
            override fun isEnabled() = false

            override fun getVersionCode(): Int = AppConfig.BUILD_NUMBER

            override fun getDeviceId(): String = AdActionLogger.getDeviceId()

            /**
             * 用于需要用户登录
             *
             * @param context 事件发生的上下文。
             * @param loginFrom 用户登录的来源。
             * @param actionBlock  用户被允许去执行的动作回调。
             * */
            override fun login(context: AppCompatActivity, loginFrom: String, actionBlock: () -> Unit) =
                    AccountSession.getInstance().requireLogin(context, loginFrom, actionBlock)

            /**
             * An id of zero or below never counts as the current user;
             * otherwise it must equal the session user id.
             */
            override fun isCurrentUser(userId: Long): Boolean {
                val currentId = AccountSession.getInstance().userId
                return userId > 0 && currentId == userId
            }

            override fun isLoggedIn() = AccountSession.getInstance().isLoggedIn

            /**
             * Returns the raw session id with no positivity check, unlike isCurrentUser.
             */
            override fun getUserId(): Long = AccountSession.getInstance().userId
        }
    }
}

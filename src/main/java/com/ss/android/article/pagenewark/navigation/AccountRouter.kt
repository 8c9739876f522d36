package com.ss.android.article.pagenewark.navigation

import android.content.Context
import androidx.fragment.app.Fragment
import com.ss.android.application.app.core.AccountSession
import com.ss.android.framework.statistic.article.EventParamHelper

/**
 * Adds a Context-based login with an AccountSession callback to the activity-based login it
 * inherits.
 */
interface AccountRouter : LoginNavigator {
    fun openLoginWithCallback(
            context: Context, eventParamHelper: EventParamHelper, loginFrom: String, callback: AccountSession.LoginResultCallback)

    fun openAccountModify(fragment: Fragment)
}

/*
 * Declares the login entry point. The caller passes an activity, statistic parameters, a loginFrom
 * source label and a BuzzHost callback that receives the result.
 */
package com.ss.android.article.pagenewark.navigation

import androidx.appcompat.app.AppCompatActivity
import com.ss.android.buzz.host.BuzzHost
import com.ss.android.framework.statistic.article.EventParamHelper

/**
 * Opens the login page.
 */
interface LoginNavigator {
    fun openLogin(
            activity: AppCompatActivity,
            eventParamHelper: EventParamHelper,
            loginFrom: String,
            callback: BuzzHost.LoginCallback)
}

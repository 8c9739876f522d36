/*
 * Declares the cricket feature contract, which also extends IModuleInitAdapter. It pulls recent
 * matches into a ResultHandler under an ApiConfig, shows match notifications, handles opened URLs
 * and starts the cricket main screen.
 */
package com.ss.android.buzz.dynamic

import android.content.Context
import com.bytedance.common.utility.ResultHandler
import com.ss.android.application.app.core.init.module.IModuleInitAdapter
import com.ss.android.utils.ApiConfig

interface ICricketService: IModuleInitAdapter {
    fun pullRecentMatch(handler: ResultHandler, apiConfig: ApiConfig)
    fun tryToShowCricketNotification()
    fun tryToShowCricketNotificationById(matchId: String)
    fun handleOpenUrl(url: String, isFromMatch: Boolean)
    fun isCricketNotificationEnable(): Boolean
    fun startCricketMainActivity(ctx: Context)

}

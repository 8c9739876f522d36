/*
 * Launches ShareProxyActivity for a FileShareSummary and reports each share stage as statistic
 * events. A shared parameter map is built lazily on the first callback. Start sends
 * rt_share_to_platform; success, failure and cancel each send rt_share_to_platform_result with a
 * result value, then WApkShareResult. Only success also runs the caller's doOnSuccess on ctx.
 */
package com.ss.android.buzz.share

import android.content.Context
import com.ss.android.application.article.share.ShareProxyActivity
import com.ss.android.buzz.event.Events
import com.ss.android.framework.statistic.event.StatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareCallback
import com.ss.android.share.ShareException

fun FileShareSummary.shareFile(
    ctx: Context,
    eventParamHelper: EventParamHelper,
    position: String,
    doOnSuccess: Context.() -> Unit
) {
    ShareProxyActivity.start(ctx, this, object : ShareCallback {

        // Built on the first callback, so eventParamHelper is read then rather than when shareFile
        // is called; extraParams go in last, so they replace the fixed values on duplicate keys.
        private val infoMap by lazy {
            mutableMapOf<String, Any?>().apply {
                put("enter_from", eventParamHelper.getParam("enter_from", ""))
                put("view_tab", eventParamHelper.getParam("view_tab", ""))
                put("category_name", eventParamHelper.getParam("category_name", ""))
                // Read from "is_fullscreen" but reported as "is_full_screen", defaulting to 0.
                put("is_full_screen", eventParamHelper.getParam("is_fullscreen", 0))
                put("position", position)
                put("share_type", "apk")
                put("platform", "whatsappapk")
                put("is_link", "0")
                put("is_banned", "0")
                put("is_silent", "0")
                putAll(this@shareFile.extraParams)
            }
        }

        override fun onShareStart(summary: IShareSummary?) {
            StatisticManager.sendEvent(StatisticEvent("rt_share_to_platform").apply { combineMapV3(infoMap) })
        }

        override fun onShareSuccess(summary: IShareSummary?) {
            StatisticManager.sendEvent(
                StatisticEvent("rt_share_to_platform_result").apply {
                    combineMapV3(infoMap)
                    // Merged after infoMap so "result" is set on top of the shared parameters.
                    combineMapV3(mapOf("result" to "success"))
                }
            )
            // Runs before the WApkShareResult event, so if doOnSuccess throws that event is not
            // sent.
            doOnSuccess(ctx)
            Events.WApkShareResult.sendWApkShareResult(eventParamHelper, "success", ctx)
        }

        override fun onShareFailed(summary: IShareSummary?, exception: ShareException?) {
            StatisticManager.sendEvent(
                StatisticEvent("rt_share_to_platform_result").apply {
                    combineMapV3(infoMap)
                    combineMapV3(mapOf("result" to "fail"))
                }
            )
            // Reported as "error" here while the platform result above uses "fail".
            Events.WApkShareResult.sendWApkShareResult(eventParamHelper, "error", ctx)
        }

        override fun onShareCancel(summary: IShareSummary?) {
            StatisticManager.sendEvent(
                StatisticEvent("rt_share_to_platform_result").apply {
                    combineMapV3(infoMap)
                    combineMapV3(mapOf("result" to "cancel"))
                }
            )
            Events.WApkShareResult.sendWApkShareResult(eventParamHelper, "cancel", ctx)
        }
    })
}

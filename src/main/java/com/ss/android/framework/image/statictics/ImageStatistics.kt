/*
 * Turns each ended image request into one app log event, "image_load" on success and
 * "image_load_fail" on failure, built as a Gson JsonObject and handed to AppLogSender. Of the
 * request's list of fetches, only the last one is reported.
 */
package com.ss.android.framework.image.statictics

import com.google.gson.JsonObject
import com.ss.android.framework.imageloader.base.statistics.FailInfo
import com.ss.android.framework.imageloader.base.statistics.StatisticsEvent
import com.ss.android.framework.imageloader.base.statistics.SuccessInfo
import com.ss.android.framework.retrofit.AppLogSender

/** Reports each ended image request to the app log: where it came from, how long and how big, or why it failed. */
class ImageStatistics : StatisticsEvent {
    override fun onRequestSuccess(info: SuccessInfo) {
        val params = JsonObject()
        // The LoadFrom name in lower case, so LoadFrom.DISK is sent as "disk".
        params.addProperty("load_from", info.loadFrom.name.lowercase())
        // On a success this counts the fetches that failed before it, e.g. two failed mirrors and
        // then one success sends 2.
        params.addProperty("fail_count", info.dataFailInfos.size)
        // With no successful fetch in the list, the event goes out without url, duration and
        // bytes.
        info.dataSuccessInfos.lastOrNull()?.let {
            params.addProperty("url", it.url)
            params.addProperty("duration", it.downloadTime)
            params.addProperty("bytes", it.bytes)
        }
        AppLogSender.send("image_load", params)
    }

    override fun onRequestFail(info: FailInfo) {
        val params = JsonObject()
        params.addProperty("fail_count", info.dataFailInfos.size)
        // Only the last failure is described; with an empty list the event carries just fail_count
        // 0.
        info.dataFailInfos.lastOrNull()?.let {
            params.addProperty("url", it.url)
            params.addProperty("error", it.e.toString())
        }
        AppLogSender.send("image_load_fail", params)
    }
}

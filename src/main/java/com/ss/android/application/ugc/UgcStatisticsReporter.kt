/*
 * Forwards upload-service events to the app's statistics: a tagged event becomes a UgcTagEvent
 * that takes in the map's entries, then the JSON object's, before StatisticManager sends it, while
 * a log type with a JSON message goes straight to StatisticHelper.logEvent.
 */
package com.ss.android.application.ugc

import com.ss.android.application.app.core.BaseApplication
import com.ss.android.article.ugc.upload.service.EventReporter
import com.ss.android.framework.statistic.StatisticHelper
import com.ss.android.framework.statistic.event.StatisticManager
import org.json.JSONObject

class UgcStatisticsReporter : EventReporter {
    override fun reportEvent(tagName: String, map: Map<String, Any?>, jsonObject: JSONObject) {
        val event = UgcTagEvent(tagName)
        map?.let {
            event.combineMapV3(it)
        }
        jsonObject?.let { event.combineJsonObjectV3(it) }
        StatisticManager.sendEvent(BaseApplication.getInstance(), event)
    }

    override fun reportEvent(logType: String, message: JSONObject) {
        StatisticHelper.logEvent(BaseApplication.getInstance(), logType, message)
    }

}

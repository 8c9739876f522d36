/*
 * Turns batches of collected impression records into statistic events and reports them.
 * reportImpressions is the entry point: it checks its inputs, walks every valid ImpressionData's
 * impressionArray and strips bookkeeping keys from each entry. It then dispatches on the entry's
 * integer type to one of three private builders. Each builder merges the entry JSON with the
 * batch's extraJson and selected EventParamHelper values, or with the parameters alone, and sends
 * the event through StatisticManager.
 */
package com.ss.android.buzz.impression

import android.content.Context
import com.ss.android.buzz.event.Events
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.impression.ImpressionData
import com.ss.android.utils.CrashReporter
import com.ss.android.utils.kit.Logger
import org.json.JSONObject

object ImpressionReporter {

    private val TAG = ImpressionReporter::class.java.name

    fun reportImpressions(
            context: Context?,
            impressionDataList: List<ImpressionData>?,
            parameter: EventParamHelper?
    ) {
        // A missing list, context or parameter object silently drops the whole batch, and nothing
        // is logged.
        if (impressionDataList.isNullOrEmpty()) return
        if (null == context) return
        if (null == parameter) return
        // The try wraps the whole loop, so an exception on any entry, such as a missing "type" key
        // making getInt throw, stops the rest of the batch before it is logged and reported.
        try {
            impressionDataList.forEach { impressionData ->
                Logger.debug(TAG, "data.isValid = ${impressionData.isValid()}")

                if (!impressionData.isValid()) return@forEach

                Logger.debug(TAG, "data.impression_array.length() = ${impressionData.impressionArray.length()}")

                for (i in 0 until impressionData.impressionArray.length()) {
                    val impression = impressionData.impressionArray.getJSONObject(i)

                    val type = impression.getInt("type")
                    // These removals edit the JSONObject held inside impressionArray, so the
                    // ImpressionData itself no longer has these keys after reporting.
                    impression.remove("type")
                    impression.remove("timeStamp")
                    impression.remove("time")
                    impression.remove("Event Index")
                    when (type) {
                        30 -> {
                            val extra = impressionData.extraJson
                            reportCategoryImpression(context, impression, extra, parameter)
                        }
                        20 -> {
                            val extra = impressionData.extraJson
                            reportImpressionWithExtra(context, impression, extra, parameter)
                        }
                        1 -> {
                            reportImpressionEvent(context, impression, parameter)
                        }
                        else -> {
                            // An unknown type is logged as an exception but does not stop the
                            // loop, and later entries are still reported.
                            CrashReporter.logException(IllegalArgumentException("unknown type: $type"))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "batch impression exception: $e")
            CrashReporter.logException(e)
        }
    }

    private fun reportImpressionEvent(context: Context, json: JSONObject, parameters: EventParamHelper) {
        // 曝光上报使用时长作为最大时长
        if (!json.has("max_duration") && json.has("duration")) {
            // An explicit max_duration is left as it is; duration is copied in only when
            // max_duration is absent.
            json.put("max_duration", json.get("duration"))
        }
        val event = Events.GroupImpression(json, parameters)
        StatisticManager.report(context, event)
    }

    private fun reportImpressionWithExtra(context: Context, json: JSONObject, extra: String, params: EventParamHelper) {
        val event = Events.CommentImpression()
        event.combineJsonObjectV3(json)
        event.combineJsonObjectV3(extra)
        val newParamsMap = mutableMapOf<String, Any>()
        // Only these three keys are forwarded, each one only when present, unlike the category
        // path, which always sends its keys.
        params.getString("team_id")?.let {
            newParamsMap["team_id"] = it
        }
        params.getString("impr_id")?.let {
            newParamsMap["impr_id"] = it
        }
        params.getString("topic_id")?.let {
            newParamsMap["topic_id"] = it
        }
        event.combineMapV3(newParamsMap)
        StatisticManager.report(context, event)
    }

    private fun reportCategoryImpression(context: Context, json: JSONObject, extra: String, params: EventParamHelper) {
        val event = Events.TopicImpression()
        val newParamsMap = mutableMapOf<String, String>()
        // Missing values become empty strings, so all four keys are always present in the event.
        newParamsMap["enter_from"] = params.getString("enter_from") ?: ""
        newParamsMap["category_name"] = params.getString("category_name") ?: ""
        newParamsMap["view_tab"] = params.getString("view_tab") ?: ""
        newParamsMap["topic_id"] = params.getString("topic_id") ?: ""

        event.combineJsonObjectV3(json)
        event.combineJsonObjectV3(extra)
        event.combineMapV3(newParamsMap)
        StatisticManager.report(context, event)
    }



}

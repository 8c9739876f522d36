/*
 * Shared helpers that log under one fixed tag and send statistics events after merging extra info
 * into them.
 */
package com.ss.android.buzz.publish.dynamicfeature

import android.content.Context
import com.ss.android.agilelogger.AgileLog
import com.ss.android.framework.statistic.event.BaseStatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager

private const val TAG = "UGCDynamicFeatureHelper"

/**
 * Joins module and text with an underscore, so ("A", "b") is logged as "A_b".
 */
fun logMessage(moduleName: String, string: String) {
    AgileLog.d(TAG, "${moduleName}_$string")
}

fun sendEvent(context: Context?, eventV3: BaseStatisticEvent, map: Map<String, Any?>?) {
    // Merges the map into the event first, so the extra fields go out with it.
    eventV3.combineMapV3(map)
    StatisticManager.sendEvent(context, eventV3)
}

/*
 * Builds one statistics event per call, for an @ input or a topic input click, and hands it to
 * StatisticManager. The search id is sent as a decimal string, and a null or empty query is sent
 * as "".
 */
package com.ss.android.application.article.opinion.sug.statistics

import com.ss.android.application.article.opinion.event.InputAtEvent
import com.ss.android.application.article.opinion.event.TopicInputClickEvent
import com.ss.android.framework.statistic.event.StatisticManager

object InputEventLogger {
    fun logAtEvent(atType: String, searchId: Long, query: String?) {
        val event = InputAtEvent()
        event.atType = atType
        event.searchId = searchId.toString()
        event.query = if (query.isNullOrEmpty()) "" else query
        StatisticManager.sendEvent(event)
    }

    fun logInputEvent(inputType: String, searchId: Long, query: String?) {
        val event = TopicInputClickEvent()
        event.inputType = inputType
        event.searchId = searchId.toString()
        event.query = if (query.isNullOrEmpty()) "" else query
        StatisticManager.sendEvent(event)
    }
}

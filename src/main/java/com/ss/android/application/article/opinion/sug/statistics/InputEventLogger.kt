package com.ss.android.application.article.opinion.sug.statistics

import com.ss.android.application.article.opinion.event.InputAtEvent
import com.ss.android.application.article.opinion.event.TopicInputClickEvent
import com.ss.android.framework.statistic.core.StatisticManager

object InputEventLogger {
    fun logAtEvent(atType: String, searchId: Long, query: String?) {
        val event = InputAtEvent()
        event.setAtType(atType)
        // searchId is sent as its decimal string.
        event.setSearchId(searchId.toString())
        // A null or empty query is logged as "", never as null.
        event.setQuery(if (query.isNullOrEmpty()) "" else query)
        StatisticManager.log(event)
    }

    fun logInputEvent(inputType: String, searchId: Long, query: String?) {
        val event = TopicInputClickEvent()
        event.setInputType(inputType)
        event.setSearchId(searchId.toString())
        event.setQuery(if (query.isNullOrEmpty()) "" else query)
        StatisticManager.log(event)
    }
}

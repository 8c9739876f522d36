/*
 * Sends topic statistics events for entering a topic detail page, time spent there, and a topic
 * click. The first two wrap the given EventParamHelper as a whole. The click event copies named
 * fields out of it one by one.
 */
package com.ss.android.application.article.opinion.sug.statistics

import com.ss.android.application.app.topic.event.TopicClickEvent
import com.ss.android.application.app.topic.event.TopicDetailEnterEvent
import com.ss.android.application.app.topic.event.TopicDetailStayEvent
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper

object TopicEventLogger {
    fun logShow(eventParamHelper: EventParamHelper) {
        StatisticManager.sendEvent(TopicDetailEnterEvent(eventParamHelper))
    }

    fun logDuration(eventParamHelper: EventParamHelper, duration: Long) {
        val event = TopicDetailStayEvent(eventParamHelper)
        event.setDuration(duration)
        StatisticManager.sendEvent(event)
    }

    fun logTopicClick(eventParamHelper: EventParamHelper) {
        val event = TopicClickEvent()
        event.setViewTab(eventParamHelper.getString("view_tab"))
        event.setEnterFrom(eventParamHelper.getString("enter_from"))
        event.setCategoryName(eventParamHelper.getString("category_name"))
        event.setImprId(eventParamHelper.getString("impr_id"))
        event.setTopicId(eventParamHelper.getString("topic_id"))
        // topic_class is the only numeric field and falls back to -1 when the helper has no value
        // for it.
        event.setTopicClass(eventParamHelper.getInt("topic_class", -1))
        event.setTopicClickBy(eventParamHelper.getString("topic_click_by"))
        StatisticManager.sendEvent(event)
    }
}

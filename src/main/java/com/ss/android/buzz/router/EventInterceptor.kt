package com.ss.android.buzz.router

import android.content.Context
import android.os.Bundle
import com.bytedance.router.b.a_2
import com.bytedance.router.b_2
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.buzz.event.Events
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.utils.kit.Logger

class EventInterceptor : a_2 {
    override fun a(context: Context?, routeIntent: b_2?): Boolean {
        if (routeIntent != null) {
            Logger.debug("EventV3", "interceptor: ${routeIntent.b()}")
            sendTopicEvent(
                    routeIntent.d(),
                    routeIntent.j().extras,
                    EventParamHelper(routeIntent.j().extras, null, EventInterceptor::class.java.name))
        }
        // Always false, also after the event has been sent.
        return false
    }

    override fun a(routeIntent: b_2?): Boolean {
        // Matches only d() "/topic_detail_v2" with c() "buzz"; a null routeIntent never matches.
        return routeIntent != null && routeIntent.d() == "/topic_detail_v2" && routeIntent?.c() == "buzz"

    }

    private fun sendTopicEvent(
            path: String, bundle: Bundle, eventParamHelper: EventParamHelper) {
        eventParamHelper.addTag("EventInterceptor")
        // Bundle.getLong returns 0 when "topic_id" is absent, so the event then carries "0".
        val event = Events.TopicClick(bundle.getLong("topic_id").toString(), false, eventParamHelper)
        StatisticManager.sendEvent(BaseApplication.getInstance(), event)
    }
}

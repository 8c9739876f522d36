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

class SuperTopicClickEventInterceptor : a_2 {
    override fun a(context: Context?, routeIntent: b_2?): Boolean {
        if (routeIntent != null) {
            Logger.debug("EventV3", "interceptor: ${routeIntent.b()}")
            sendSuperTopicEvent(
                    routeIntent.d(),
                    routeIntent.j().extras,
                    EventParamHelper(routeIntent.j().extras, null, SuperTopicClickEventInterceptor::class.java.name))
        }
        return false
    }

    override fun a(routeIntent: b_2?): Boolean {
        // Matches only d() "/topic_detail" with c() "supertopic", a different pair from
        // EventInterceptor.
        return routeIntent != null && routeIntent.d() == "/topic_detail" && routeIntent?.c() == "supertopic"
    }

    private fun sendSuperTopicEvent(
            path: String, bundle: Bundle, eventParamHelper: EventParamHelper) {
        eventParamHelper.addTag("SuperTopicClickEventInterceptor")
        // This param is the only difference from the TopicClick event that EventInterceptor sends.
        eventParamHelper.addParam("topic_type", "super")
        // Bundle.getLong returns 0 for a missing "topic_id", giving "0".
        val event = Events.TopicClick(bundle.getLong("topic_id").toString(), false, eventParamHelper)
        StatisticManager.sendEvent(BaseApplication.getInstance(), event)
    }
}

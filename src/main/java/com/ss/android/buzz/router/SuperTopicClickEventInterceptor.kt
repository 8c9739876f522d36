/*
 * Interceptor for "supertopic" topic-detail routes that sends a TopicClick event marked as a super
 * topic, then returns false so navigation continues. It mirrors EventInterceptor, taking the topic
 * id from the extras bundle and building the EventParamHelper on those extras. Its tag and the
 * extra topic_type parameter are what set its event apart.
 */
package com.ss.android.buzz.router

import android.content.Context
import android.os.Bundle
import com.bytedance.router.RouteIntent
import com.bytedance.router.RouteInterceptor
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.buzz.event.Events
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.utils.kit.Logger

class SuperTopicClickEventInterceptor : RouteInterceptor {
    override fun intercept(context: Context?, routeIntent: RouteIntent?): Boolean {
        if (routeIntent != null) {
            // Debug logging only; it has no effect on routing.
            Logger.debug("EventV3", "interceptor: ${routeIntent.uri}")
            sendSuperTopicEvent(
                    routeIntent.path,
                    routeIntent.extra.extras,
                    EventParamHelper(routeIntent.extra.extras, null, SuperTopicClickEventInterceptor::class.java.name))
        }
        // Never consumes the route; the event is a side effect only.
        return false
    }

    override fun matches(routeIntent: RouteIntent?): Boolean {
        // Matches only path "/topic_detail" with host "supertopic", a different pair from
        // EventInterceptor.
        return routeIntent != null && routeIntent.path == "/topic_detail" && routeIntent?.host == "supertopic"
    }

    private fun sendSuperTopicEvent(
            path: String, bundle: Bundle, eventParamHelper: EventParamHelper) {
        eventParamHelper.addTag("SuperTopicClickEventInterceptor")
        // This parameter is the only event field that differs from EventInterceptor's otherwise
        // identical TopicClick.
        eventParamHelper.putParam("topic_type", "super")
        // A missing topic_id reads as 0 from the Bundle and is sent as the string "0".
        val event = Events.TopicClick(bundle.getLong("topic_id").toString(), false, eventParamHelper)
        StatisticManager.sendEvent(BaseApplication.getInstance(), event)
    }
}

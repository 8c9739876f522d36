/*
 * Interceptor for "buzz" topic-detail routes that sends a TopicClick analytics event and then
 * returns false so navigation still proceeds. The topic id is read from the route's extras bundle
 * rather than from the uri. It is therefore present only if something has already put "topic_id"
 * there, as DeepLinkParamInterceptor does.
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

class EventInterceptor : RouteInterceptor {
    override fun intercept(context: Context?, routeIntent: RouteIntent?): Boolean {
        if (routeIntent != null) {
            // Debug logging only; it has no effect on routing.
            Logger.debug("EventV3", "interceptor: ${routeIntent.uri}")
            sendTopicEvent(
                    routeIntent.path,
                    routeIntent.extra.extras,
                    EventParamHelper(routeIntent.extra.extras, null, EventInterceptor::class.java.name))
        }
        return false
    }

    override fun matches(routeIntent: RouteIntent?): Boolean {
        // Matches only path "/topic_detail_v2" with host "buzz"; a null routeIntent never matches.
        return routeIntent != null && routeIntent.path == "/topic_detail_v2" && routeIntent?.host == "buzz"

    }

    private fun sendTopicEvent(
            path: String, bundle: Bundle, eventParamHelper: EventParamHelper) {
        eventParamHelper.addTag("EventInterceptor")
        // Bundle.getLong returns 0 for a missing key, so a route without topic_id reports "0",
        // while topic_id 42 reports "42".
        val event = Events.TopicClick(bundle.getLong("topic_id").toString(), false, eventParamHelper)
        StatisticManager.sendEvent(BaseApplication.getInstance(), event)
    }
}

/*
 * Router interceptor that matches every route and copies known query parameters from the route's
 * url into its extras. It then returns false so routing continues. Numeric parameters use -1 to
 * mean absent or unparsable, and section uses blank. Only values that differ from these markers
 * are written.
 */
package com.ss.android.buzz.router

import android.content.Context
import android.net.Uri
import com.bytedance.router.RouteIntent
import com.bytedance.router.RouteInterceptor

class DeepLinkParamInterceptor : RouteInterceptor {

    override fun intercept(context: Context?, routeIntent: RouteIntent?): Boolean {
        // Nothing is copied when routeIntent or its uri is null.
        routeIntent?.uri?.let { baseUri ->
            val uri = try {
                // If the url cannot be parsed, parameters are read from the uri instead.
                Uri.parse(routeIntent.url)
            } catch (e: Exception) {
                baseUri
            }
            // For example, "group_id=abc" fails toLong and yields -1, so no group_id extra is
            // added.
            val groupId = uri.getLongParam("group_id", -1L)
            val itemId = uri.getLongParam("item_id", -1L)
            val topicId = uri.getLongParam("topic_id", -1L)
            val aggrType = uri.getIntParam("aggr_type", -1)
            val section = uri.getStringParam("section", "")

            if (groupId != -1L) {
                routeIntent.extra.putExtra("group_id", groupId)
            }
            if (itemId != -1L) {
                routeIntent.extra.putExtra("item_id", itemId)
            }
            if (aggrType != -1) {
                routeIntent.extra.putExtra("aggr_type", aggrType)
            }
            // isBlank also skips a section made only of spaces, for example a "+" that
            // getStringParam turns into a space.
            if (!section.isBlank()) {
                routeIntent.extra.putExtra("section", section)
            }
            if (topicId != -1L) {
                routeIntent.extra.putExtra("topic_id", topicId)
            }

        }
        // Returning false means this interceptor never stops the route; it only enriches the
        // extras.
        return false
    }

    override fun matches(routeIntent: RouteIntent?): Boolean {
        return true
    }
}

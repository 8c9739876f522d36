package com.ss.android.buzz.router

import android.content.Context
import android.net.Uri
import com.bytedance.router.b.a_2
import com.bytedance.router.b_2

class DeepLinkParamInterceptor : a_2 {

    override fun a(context: Context?, routeIntent: b_2?): Boolean {
        // Nothing is copied when routeIntent or b() is null.
        routeIntent?.b()?.let { baseUri ->
            val uri = try {
                // If e() cannot be parsed, parameters are read from b() instead.
                Uri.parse(routeIntent.e())
            } catch (e: Exception) {
                baseUri
            }
            val groupId = uri.getLongParam("group_id", -1L)
            val itemId = uri.getLongParam("item_id", -1L)
            val topicId = uri.getLongParam("topic_id", -1L)
            val aggrType = uri.getIntParam("aggr_type", -1)
            val section = uri.getStringParam("section", "")

            // -1 and blank mean absent, so a real -1 value or a blank section is never copied.
            if (groupId != -1L) {
                routeIntent.j().putExtra("group_id", groupId)
            }
            if (itemId != -1L) {
                routeIntent.j().putExtra("item_id", itemId)
            }
            if (aggrType != -1) {
                routeIntent.j().putExtra("aggr_type", aggrType)
            }
            if (!section.isBlank()) {
                routeIntent.j().putExtra("section", section)
            }
            if (topicId != -1L) {
                routeIntent.j().putExtra("topic_id", topicId)
            }

        }
        return false
    }

    override fun a(routeIntent: b_2?): Boolean {
        // Applies to every route.
        return true
    }
}

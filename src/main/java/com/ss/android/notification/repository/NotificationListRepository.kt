/*
 * Fetches the notification list from the API and fails unless the reply's message is "success". It
 * also keeps a list of notifications as JSON text in private preferences, which
 * loadLocalNotifications reads back.
 */
package com.ss.android.notification.repository

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.framework.finder.ApiPaths
import com.ss.android.network.NetworkClient
import com.ss.android.notification.model.NotificationBean
import com.ss.android.notification.model.NotificationListResponse

/**
 * The inbox from the notification list API, with the last page kept in the "notification_store"
 * prefs for offline use.
 */
class NotificationListRepository(context: Context) : NotificationRepository() {
    private val prefs = context.getSharedPreferences("notification_store", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val listType = object : TypeToken<List<NotificationBean>>() {}.type

    override fun fetchNotifications(params: HashMap<String, Any>): NotificationListResponse {
        // Only the values are URL-encoded. For example, count=20 and cursor=0 become
        // "count=20&cursor=0", in the HashMap's own order.
        val query = params.entries.joinToString("&") { it.key + "=" + Uri.encode(it.value.toString()) }
        val body = NetworkClient.getInstance().get(ApiPaths.buildUrl("/api/" + ApiPaths.API_VERSION + "/notification/list?" + query))
        // A reply with no message, or with any other message, throws with the whole body as its
        // text.
        if (JsonParser.parseString(body).asJsonObject.get("message")?.asString != "success") {
            throw IllegalStateException(body)
        }
        return gson.fromJson(body, NotificationListResponse::class.java)
    }

    override fun loadLocalNotifications(params: HashMap<String, Any>): List<NotificationBean> {
        // No stored text gives an empty list, and so does stored "null", which is what saving a
        // null list writes.
        return prefs.getString("notifications", null)?.let { gson.fromJson<List<NotificationBean>>(it, listType) } ?: emptyList()
    }

    override fun saveNotifications(notifications: List<NotificationBean>?, params: HashMap<String, Any>) {
        prefs.edit().putString("notifications", gson.toJson(notifications, listType)).apply()
    }
}

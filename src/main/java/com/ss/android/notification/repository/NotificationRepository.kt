/*
 * Data source the presenter calls on apiDispatcher. It fetches a page, reads saved notifications
 * and stores fetched ones, each with presenter-built params.
 */
package com.ss.android.notification.repository

import com.ss.android.notification.model.NotificationBean
import com.ss.android.notification.model.NotificationListResponse

abstract class NotificationRepository{

    abstract fun fetchNotifications(params: HashMap<String,Any>):NotificationListResponse

    abstract fun loadLocalNotifications(params: HashMap<String, Any>): List<NotificationBean>

    abstract fun saveNotifications(notifications: List<NotificationBean>?, params: HashMap<String, Any>)
}

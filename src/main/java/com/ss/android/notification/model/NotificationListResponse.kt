/*
 * Gson model for one page of notifications: the items, paging cursors, a has_more flag and behot
 * times. Only the items, has_more and cursor have getters.
 */
package com.ss.android.notification.model

import com.google.gson.annotations.SerializedName

class NotificationListResponse {
    @SerializedName("data")
    private var notifications: List<NotificationBean>? = null

    @SerializedName("max_cursor")
    private var max_cursor: Long? = null

    @SerializedName("min_cursor")
    private var min_cursor:Long?=null

    @SerializedName("cursor")
    private var cursor:Long?=null

    /**
     * A missing key leaves false, so appendItems then adds no loading footer after the page.
     */
    @SerializedName("has_more")
    private var has_more: Boolean = false

    @SerializedName("min_behot_time")
    private var mMinBehotTime: Long? = null

    @SerializedName("max_behot_time")
    private var mMaxBehotTime: Long? = null

    fun getNotifications() = notifications
    fun hasMore() = has_more

    fun getCursor()= cursor
}

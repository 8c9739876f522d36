/*
 * Gson model for the user attached to a notification. The id, name and avatar have getters; link
 * and user_auth_info have none.
 */
package com.ss.android.notification.model

import com.google.gson.annotations.SerializedName

class NotificationUser{

    @SerializedName("user_id")
    private var user_id: Long? = null

    @SerializedName("screen_name")
    private var screen_name: String? = null

    @SerializedName("avatar_url")
    private var avatar_url: String? = null

    @SerializedName("has_follow")
    private var has_follow: Boolean? = null

    @SerializedName("link")
    private var link: String? = null

    @SerializedName("user_auth_info")
    private var user_auth_info: String? = null

    fun getUserId() = user_id
    fun getScreenName() = screen_name
    fun getAvatarUrl() = avatar_url
    /**
     * has_follow is nullable, so a missing or null value reads as false.
     */
    fun hasFollow() = has_follow == true
}

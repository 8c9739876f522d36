/*
 * Gson model for one notification. Gson fills the private fields from the JSON keys named in
 * @SerializedName. Read-only getters expose nine of the eleven fields; log_pb and list_id have no
 * getter. toString, equals and hashCode each cover all eleven fields.
 */
package com.ss.android.notification.model

import com.google.gson.annotations.SerializedName

class NotificationBean {
    @SerializedName("content")
    private var content: String? = null

    @SerializedName("content_media")
    private var content_media: ContentMedia? = null

    @SerializedName("create_time")
    private var create_time: Long? = null

    @SerializedName("link")
    private var link: String? = null

    /**
     * Unlike the other fields it is non-null, so an object without msg_id keeps 0.
     */
    @SerializedName("msg_id")
    private var msg_id: Long = 0L

    @SerializedName("status")
    private var status: Int? = null

    @SerializedName("type")
    private var type: Int? = null

    @SerializedName("icon_type")
    private var icon_type: Int? = null

    @SerializedName("log_pb")
    private var log_pb: String? = null

    @SerializedName("user")
    private var user: NotificationUser? = null

    @SerializedName("list_id")
    private var list_id: Int? = null

    fun getContent() = content
    fun getContentMedia() = content_media
    fun getType() = type
    fun getCreateTime() = create_time
    fun getLink() = link
    fun getMsgId() = msg_id
    fun getStatus() = status
    fun getIconType() = icon_type
    fun getUser() = user

    /**
     * Nested content_media and user print with their own toString.
     */
    override fun toString(): String {
        return "NotificationBean(content=$content, content_media=$content_media, create_time=$create_time, link=$link, msg_id=$msg_id, status=$status, type=$type, icon_type=$icon_type, log_pb=$log_pb, user=$user, list_id=$list_id)"
    }

    /**
     * hashCode on a nullable receiver is Kotlin's extension that yields 0 for null, so absent
     * fields do not throw. Each step multiplies by 31 and adds the next field, in the same field
     * order as equals.
     */
    override fun hashCode(): Int {
        var result = content.hashCode()
        result = 31 * result + content_media.hashCode()
        result = 31 * result + create_time.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + msg_id.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + icon_type.hashCode()
        result = 31 * result + log_pb.hashCode()
        result = 31 * result + user.hashCode()
        result = 31 * result + list_id.hashCode()
        return result
    }

    /**
     * Identity short-circuits first. The fields are then compared one by one with ==, which is
     * null-safe, and the first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationBean) return false
        if (content != other.content) return false
        if (content_media != other.content_media) return false
        if (create_time != other.create_time) return false
        if (link != other.link) return false
        if (msg_id != other.msg_id) return false
        if (status != other.status) return false
        if (type != other.type) return false
        if (icon_type != other.icon_type) return false
        if (log_pb != other.log_pb) return false
        if (user != other.user) return false
        if (list_id != other.list_id) return false
        return true
    }
}

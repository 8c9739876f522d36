package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

/** A comment as the buzz feed cards carry it. */
data class BuzzComment(
        @SerializedName("create_time") val createTime: Long,
        @SerializedName("user_name") val userName: String,
        @SerializedName("user_screen_name") val userScreenName: String,
        @SerializedName("reply_count") val replyCount: Int,
        @SerializedName("user_digg") val userDigg: Int,
        @SerializedName("reply_to_comment_id") val replyToCommentId: Long,
        @SerializedName("user_profile_image_url") val userAvatar: String,
        @SerializedName("bury_count") val buryCount: Int,
        @SerializedName("digg_count") val diggCount: Int,
        @SerializedName("group_id") val groupId: Long,
        @SerializedName("user_id") val userId: Long,
        @SerializedName("user_verified") val userVerified: Int,
        @SerializedName("anonymous_digg_count") val anonymousDiggCount: Int,
        @SerializedName("user_bury") val userBury: Int,
        @SerializedName("id") val id: Long,
        @SerializedName("text") val text: String,
        @SerializedName("is_pgc_author") val isPgcAuthor: Boolean,
        @SerializedName("user_auth_info") val userAuthInfo: String,
        @SerializedName("status") val status: Int,
        @SerializedName("image_list") val imageList: List<BzImage>?
)

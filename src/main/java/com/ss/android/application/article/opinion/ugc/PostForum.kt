package com.ss.android.application.article.opinion.ugc

import com.google.gson.annotations.SerializedName

/**
 * Body of ugc/post_forum: creates the hashtag of this name (without the leading '#').
 */
class PostForumRequest(
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String
)

/**
 * Data of the ugc/post_forum reply: whether the hashtag exists now, and its forum id.
 */
class PostForumResult(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("forum_id") val forumId: Long = 0
)

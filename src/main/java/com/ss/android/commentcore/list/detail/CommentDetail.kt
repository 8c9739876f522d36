package com.ss.android.commentcore.list.detail

import com.google.gson.annotations.SerializedName
import com.ss.android.application.article.comment.Comment

/** One page of a comment's detail: the comment, the users who liked it and a page of its replies. */
class CommentDetail(
        @SerializedName("comment") val comment: Comment? = null,
        @SerializedName("digg_users") val diggUsers: List<Liker>? = null,
        @SerializedName("replies") val replies: List<Comment>? = null,
        @SerializedName("offset") val offset: Int = 0,
        @SerializedName("has_more") val hasMore: Boolean = false,
        @SerializedName("article_link") val articleLink: ArticleLinkInfo? = null
) {
    class Liker(
            @SerializedName("user_id") val userId: Long = 0,
            @SerializedName("name") val name: String? = null,
            @SerializedName("avatar_url") val avatarUrl: String? = null
    )

    /** The article a comment was written on, shown as a link under it. */
    class ArticleLinkInfo(
            @SerializedName("title") val title: String? = null,
            @SerializedName("image_url") val imageUrl: String? = null,
            @SerializedName("open_url") val openUrl: String? = null
    )
}

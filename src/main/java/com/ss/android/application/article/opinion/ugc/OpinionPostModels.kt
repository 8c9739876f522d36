/*
 * Defines the Gson-serialized request models for posting an opinion: their fields, the JSON names
 * those fields map to and their defaults, plus a permissions pair nested in both models.
 */
package com.ss.android.application.article.opinion.ugc

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.RichSpan

class OpinionPostModels {
    companion object {
    }

    /**
     * Serialized under the keys "1" and "2". Equality and hashing go by value: user 1 and article
     * 2 hash to 31 * 1 + 2 = 33.
     */
    class OpinionPostedPermissions(@SerializedName("1") val user: Int, @SerializedName("2") val article: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as OpinionPostedPermissions

            if (user != other.user) return false
            if (article != other.article) return false

            return true
        }

        override fun hashCode(): Int {
            var result = user
            result = 31 * result + article
            return result
        }

        override fun toString(): String {
            return "OpinionPostedPermissions(user=$user, article=$article)"
        }
    }

    /**
     * After construction, only content, richContents and permissions can be changed. forumIds and
     * permissions have no default but come after defaulted parameters, so callers that skip any
     * defaults must pass them by name.
     */
    class OpinionPostRequest(@SerializedName("root_gid") val rootGid: Long, @SerializedName("root_iid") val rootItemId: Long,
                             @SerializedName("parent_gid") val parentGid: Long, @SerializedName("parent_iid") val parentItemId: Long,
                             @SerializedName("content") var content: String, @SerializedName("rich_contents") var richContents: MutableList<RichSpan.RichSpanItem>?,
                             @SerializedName("repost_type") val repostType: Int = 1, @SerializedName("reply_to_comment_id") val replyToCommentId: Long = 0,
                             @SerializedName("article_class") val articleClass: Int = 0, @SerializedName("source") val source: Int = 113,
                             @SerializedName("publish_type") val publishType: Int = 1,
                             @SerializedName("forum_ids") val forumIds: List<Long>?,
                             @SerializedName("group_permissions") var permissions: OpinionPostedPermissions?)

    /**
     * Carries the posting fields without the root and parent ids. richContents, permissions and
     * content come after defaulted parameters, so they need named arguments whenever a default is
     * relied on.
     */
    class OpinionPostBody(@SerializedName("title") val title: String?, @SerializedName("forum_ids") val forumIds: List<Long>?,
                         @SerializedName("article_class") val articleClass: Int = 0, @SerializedName("source") val source: Int = 113,
                         @SerializedName("publish_type") val publish_type: Int = 1, @SerializedName("rich_contents") val richContents: List<RichSpan.RichSpanItem>?,
                          @SerializedName("group_permissions") val permissions: OpinionPostedPermissions?, @SerializedName("content") val content: String)

}

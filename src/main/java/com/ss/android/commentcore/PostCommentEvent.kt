/*
 * Builds the analytics parameters sent when a comment is posted, adding to what CommentEvent fills
 * in. The tag name and the reply-only fields depend on whether the comment is top level. The rest
 * come from the EventParamHelper.
 */
package com.ss.android.commentcore

import com.ss.android.application.article.comment.Comment
import com.ss.android.framework.statistic.article.EventParamHelper

internal class PostCommentEvent(
        comment: Comment,
        private val replyTo: Comment?,
        eventHelper: EventParamHelper
) : CommentEvent(comment, eventHelper) {

    /**
     * A null comment also counts as top level here, because only an explicit false selects the
     * reply tag.
     */
    override fun getTagName() = if (comment?.isTopLevel != false) {
        "rt_post_comment" // 回复文章
    } else {
        "rt_comment_post_comment" // 回复评论
    }

    override fun fillParams(map: MutableMap<String, Any>) {
        super.fillParams(map)
        map["position"] = eventHelper.getString("comment_write_position", "")
        if (eventHelper.getBoolean("from_guide", false)) {
            map["from_guide"] = 1
        }
        eventHelper.getStringOrNull("poi_id")?.run {
            map["poi_id"] = this
        }
        eventHelper.getStringOrNull("location")?.run {
            map["location"] = this
        }
        // These fields describe the comment being answered, taken from replyTo.
        if (comment?.isTopLevel == false) { // 对评论的回复
            if (replyTo?.imageList.isNullOrEmpty()) {
                map["to_media"] = 0
            } else {
                // Only the first image of the replied-to comment decides to_media_type.
                val imageListEx = replyTo?.imageList!![0]!!
                map["to_media"] = 1
                map["to_media_type"] = if (imageListEx.isGif) "gif" else "local_img"
            }
            replyTo?.run {
                map["to_hot_comment"] = if (isGodComment) 1 else 0 // 被回复评论是否好评论
            }

        }
    }
}

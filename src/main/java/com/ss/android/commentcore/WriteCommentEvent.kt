/*
 * Builds the analytics parameters for the write-comment action, passing null as the comment to
 * CommentEvent. It removes the comment id keys the parent may have set, then fills the reply
 * fields only when replyTo is given.
 */
package com.ss.android.commentcore

import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.article.comment.Comment
import com.ss.android.framework.statistic.article.EventParamHelper

internal class WriteCommentEvent(
        private val replyTo: Comment?,
        eventHelper: EventParamHelper
) : CommentEvent(null, eventHelper) {

    override fun getTagName(): String = "rt_write_comment"

    override fun fillParams(map: MutableMap<String, Any>) {
        super.fillParams(map)
        map["position"] = eventHelper.getStringOrNull("comment_write_position")?.toString() ?: ""
        // Both ids are cleared first, so to_comment_id is present only when replyTo is set.
        map.remove("comment_id")
        map.remove("to_comment_id")
        replyTo?.run {
            map["to_comment_id"] = id.toString()
            // A replied-to comment whose effectiveRootCommentId is 0 or less is its own root. For
            // example, replying to comment 42 with root 0 sends root_comment_id "42".
            map["root_comment_id"] = if (effectiveRootCommentId > 0) {
                effectiveRootCommentId.toString()
            } else {
                id.toString()
            }
            map["to_hot_comment"] = if (isGodComment) 1 else 0 // 被回复评论是否好评论
        }
        map["level"] = if (replyTo == null) 0 else 1
        map["comment_type"] = if (replyTo == null) "comment" else "comment_reply"

        map["is_hot_comment"] = 0
        map["is_crawled"] = 0
        map["login_status"] = if (AccountSession.getInstance().isLoggedIn) 1 else 0

        eventHelper.getStringOrNull("poi_id")?.run {
            map["poi_id"] = this
        }
        eventHelper.getStringOrNull("location")?.run {
            map["location"] = this
        }
    }
}

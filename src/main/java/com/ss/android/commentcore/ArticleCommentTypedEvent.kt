/*
 * Statistic event for typing a comment. The base fill runs with no comment, then this class sets
 * the reply-specific fields from replyComment, or marks the event as a top-level comment when
 * replyComment is null.
 */
package com.ss.android.commentcore

import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.article.comment.Comment
import com.ss.android.framework.statistic.article.EventParamHelper

class ArticleCommentTypedEvent(
    @Transient private val replyComment: Comment?,
    eventHelper: EventParamHelper
) : CommentEvent(null, eventHelper) {
    override fun getTagName(): String {
        return "article_comment_typed"
    }

    override fun fillParams(params: MutableMap<String, Any>) {
        super.fillParams(params)
        if (replyComment != null) {
            params.put("to_comment_id", replyComment.id.toString())
            // Falls back to the replied-to comment's own id when its effective root is not
            // positive. For example, replying to comment 42 with root 0 gives a root_comment_id of
            // 42.
            params.put(
                "root_comment_id",
                if (replyComment.effectiveRootCommentId > 0) replyComment.effectiveRootCommentId.toString() else replyComment.id.toString()
            )
            params.put("level", 1)
            params.put("comment_type", "comment_reply")
            params.put("to_hot_comment", if (replyComment.isGodComment) 1 else 0)
        } else {
            params.put("level", 0)
            params.put("comment_type", "comment")
        }
        params.put("is_hot_comment", 0)
        params.put("is_crawled", false)
        // Overwrites the base position value, defaulting to an empty string when
        // comment_write_position is unset.
        params.put("position", eventHelper.getParamOrDefault<String>("comment_write_position", ""))
        params.put("login_status", if (AccountSession.getInstance().isLoggedIn()) 1 else 0)
    }

}

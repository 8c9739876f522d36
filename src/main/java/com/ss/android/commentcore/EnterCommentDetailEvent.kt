/*
 * Statistic event for opening a comment's detail view. It adds by_comment_id, taken from the
 * required comment, to the base parameters.
 */
package com.ss.android.commentcore

import com.ss.android.application.article.comment.Comment
import com.ss.android.framework.statistic.article.EventParamHelper

class EnterCommentDetailEvent(comment: Comment, eventHelper: EventParamHelper) : CommentEvent(comment, eventHelper) {
    override fun getTagName(): String {
        return "enter_comment_detail"
    }

    override fun fillParams(params: MutableMap<String, Any>) {
        super.fillParams(params)
        params.put("by_comment_id", comment!!.id.toString())
    }

}

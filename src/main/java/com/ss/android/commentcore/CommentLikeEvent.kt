/*
 * Statistic event for liking a comment, reported under rt_comment_like with the base parameters
 * unchanged.
 */
package com.ss.android.commentcore

import com.ss.android.application.article.comment.Comment
import com.ss.android.framework.statistic.article.EventParamHelper

class CommentLikeEvent(comment: Comment, eventHelper: EventParamHelper) :
    CommentEvent(comment, eventHelper) {
    override fun getTagName(): String {
        return "rt_comment_like"
    }

}

/*
 * Statistic event for entering the comment area, sent with the base parameters and no comment.
 */
package com.ss.android.commentcore

import com.ss.android.framework.statistic.article.EventParamHelper

class EnterCommentAreaEvent(eventHelper: EventParamHelper) : CommentEvent(null, eventHelper) {
    override fun getTagName(): String {
        return "enter_comment_area"
    }
}

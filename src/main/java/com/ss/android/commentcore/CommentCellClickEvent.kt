/*
 * Statistic event for clicking a comment cell. fillParams does not call super, so only group
 * parameters are sent, with no comment, position or topic fields.
 */
package com.ss.android.commentcore

import com.ss.android.application.article.comment.Comment
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils

class CommentCellClickEvent(comment: Comment, eventHelper: EventParamHelper) :
    CommentEvent(comment, eventHelper) {
    override fun getTagName(): String {
        return "article_comment_cell_click"
    }

    override fun fillParams(params: MutableMap<String, Any>) {
        EventParamUtils.putGroupParams(eventHelper, params)
    }
}

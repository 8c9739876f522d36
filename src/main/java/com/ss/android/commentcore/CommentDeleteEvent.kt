/*
 * Statistic event for deleting a comment. It adds to the base parameters whether the logged-in
 * user wrote the comment.
 */
package com.ss.android.commentcore

import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.article.comment.Comment
import com.ss.android.framework.statistic.article.EventParamHelper

class CommentDeleteEvent(comment: Comment, eventHelper: EventParamHelper) :
    CommentEvent(comment, eventHelper) {
    override fun getTagName(): String {
        return "rt_delete_comment"
    }

    override fun fillParams(params: MutableMap<String, Any>) {
        super.fillParams(params)
        // The non-null assertion relies on the constructor requiring a comment. When the user is
        // logged out, is_self_comment is always 0.
        val isSelfComment =
            AccountSession.getInstance().isLoggedIn && AccountSession.getInstance().userId == comment!!.userId
        params.put("is_self_comment", if (isSelfComment) 1 else 0)
    }

}

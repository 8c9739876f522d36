package com.ss.android.application.article.comment

import android.app.Activity
import com.ss.android.application.article.comment.model.ActionItem
import com.ss.android.article.whatshot.R

/** The actions a long press on a comment offers, and the dialog that lists them. */
object CommentActions {
    @JvmField
    val COPY = ActionItem(R.drawable.comments_action_icon, R.string.comments_action_copy)
    @JvmField
    val DELETE = ActionItem(R.drawable.comments_action_icon, R.string.comments_action_delete)
    @JvmField
    val REPORT = ActionItem(R.drawable.vector_dislike_report, R.string.comments_action_report)
    @JvmField
    val DIGG = ActionItem(R.drawable.comments_action_icon, R.string.comments_action_like)

    /** Copy always; delete for the user's own comments or where the list allows it; report for others'. */
    @JvmStatic
    @JvmOverloads
    fun createDialog(activity: Activity, isOwnComment: Boolean, canDelete: Boolean = isOwnComment): FeedbackDialog {
        val items = mutableListOf(COPY)
        if (isOwnComment || canDelete) {
            items.add(DELETE)
        }
        if (!isOwnComment) {
            items.add(REPORT)
        }
        return FeedbackDialog(activity, items)
    }
}

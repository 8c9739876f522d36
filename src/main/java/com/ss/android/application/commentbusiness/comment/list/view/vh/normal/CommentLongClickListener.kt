/*
 * Answers a long press on a comment with the callback's canReply result, so that result decides
 * whether the long press is consumed.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.View
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentViewHolder.CommentActions

internal class CommentLongClickListener(
    private val listener: CommentActions,
    private val comment: Comment
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        return listener.canReply(comment)
    }
}

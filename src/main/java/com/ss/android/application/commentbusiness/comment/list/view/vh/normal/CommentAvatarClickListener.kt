/*
 * Forwards a tap on a comment's avatar to the onAvatarClick callback with the comment captured at
 * construction, so each bind needs a fresh instance.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.View
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentViewHolder.CommentActions

internal class CommentAvatarClickListener(
    private val listener: CommentActions,
    private val comment: Comment
) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.onAvatarClick(comment)
    }
}

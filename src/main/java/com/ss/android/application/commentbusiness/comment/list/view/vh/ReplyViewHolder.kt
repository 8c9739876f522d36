/*
 * Defines the base holder for a row bound from CommentListItem2. ReplyActions extends
 * CommentActions with onMoreClick and a reply tap whose ArticleLinkInfo may be null.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.comment.Comment
import com.ss.android.commentcore.list.detail.CommentDetail
import com.ss.android.commentcore.list.item.CommentListItem2

abstract class ReplyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  abstract fun bind(item: CommentListItem2, actions: ReplyActions)

  interface ReplyActions : CommentViewHolder.CommentActions {
    fun onMoreClick(comment: Comment)
    fun onReplyClick(comment: Comment, sourceInfo: CommentDetail.ArticleLinkInfo?)
  }
}

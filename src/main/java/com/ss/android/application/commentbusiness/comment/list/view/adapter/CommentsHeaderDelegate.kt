/*
 * Builds and binds the header row shown above the comments, choosing both the holder class and the
 * title by the displayType inherited from the base adapter. Creation and binding follow the same
 * split. NORMAL gets the aliased holder from the normal package and the uppercase comments title.
 * Every other display type gets the plain HeaderViewHolder and the all-comments title.
 */
package com.ss.android.application.commentbusiness.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.HeaderViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.HeaderViewHolder as NormalCommentsHeaderViewHolder
import com.ss.android.article.whatshot.R
import com.ss.android.commentcore.list.item.HeaderItem

class CommentsHeaderDelegate(
    displayType: CommentListDisplayType
) : BaseCommentAdapter<Any, RecyclerView.ViewHolder>(displayType) {
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
    return createHolder(inflater, parent)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: Any) {
    // The holder cast holds for either branch of createHolder, since both return a
    // HeaderViewHolder subtype; data must be a HeaderItem or the cast throws.
    bindHolder(holder as HeaderViewHolder, data as HeaderItem)
  }

  protected open fun createHolder(inflater: LayoutInflater, parent: ViewGroup): HeaderViewHolder {
    return when (displayType) {
      CommentListDisplayType.NORMAL -> NormalCommentsHeaderViewHolder(inflater, parent)
      else -> HeaderViewHolder(inflater, parent)
    }
  }

  protected open fun bindHolder(holder: HeaderViewHolder, data: HeaderItem) {
    val title = when (displayType) {
      CommentListDisplayType.NORMAL -> R.string.comments_uppercase
      else -> R.string.all_comments
    }
    holder.setTitle(title)
  }
}

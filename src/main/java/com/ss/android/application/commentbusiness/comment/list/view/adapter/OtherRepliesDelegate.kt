/*
 * Supplies the header row for an OtherRepliesItem. createHolder picks CommentHeaderViewHolder for
 * the NORMAL displayType and a plain HeaderViewHolder otherwise. onBindViewHolder casts the
 * arguments and passes them to bindHolder, which sets the other-replies title.
 */
package com.ss.android.application.commentbusiness.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.HeaderViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.CommentHeaderViewHolder
import com.ss.android.article.whatshot.R
import com.ss.android.commentcore.list.item.OtherRepliesItem

class OtherRepliesDelegate(
    displayType: CommentListDisplayType
) : BaseCommentAdapter<Any, RecyclerView.ViewHolder>(displayType) {
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
    return createHolder(inflater, parent)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: Any) {
    bindHolder(holder as HeaderViewHolder, data as OtherRepliesItem)
  }

  protected open fun createHolder(inflater: LayoutInflater, parent: ViewGroup): HeaderViewHolder {
    return when (displayType) {
      CommentListDisplayType.NORMAL -> CommentHeaderViewHolder(inflater, parent)
      else -> HeaderViewHolder(inflater, parent)
    }
  }

  /**
   * Unlike the holder choice, the title does not vary by displayType. The call goes through the
   * open setTitle, so whichever holder class createHolder built decides how the string resource is
   * shown.
   */
  protected open fun bindHolder(holder: HeaderViewHolder, data: OtherRepliesItem) {
    holder.setTitle(R.string.other_replies)
  }
}

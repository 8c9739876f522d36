/*
 * Supplies the header row for a TopRepliesItem. createHolder always returns a plain
 * HeaderViewHolder, whatever the displayType. onBindViewHolder casts the holder and the item
 * before bindHolder sets the top-replies title.
 */
package com.ss.android.application.commentbusiness.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.HeaderViewHolder
import com.ss.android.article.whatshot.R
import com.ss.android.commentcore.list.item.TopRepliesItem

class TopRepliesDelegate(
    displayType: CommentListDisplayType
) : BaseCommentAdapter<Any, RecyclerView.ViewHolder>(displayType) {
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
    return createHolder(inflater, parent)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: Any) {
    // The item cast throws ClassCastException if anything other than a TopRepliesItem reaches this
    // delegate.
    bindHolder(holder as HeaderViewHolder, data as TopRepliesItem)
  }

  protected open fun createHolder(inflater: LayoutInflater, parent: ViewGroup): HeaderViewHolder {
    return HeaderViewHolder(inflater, parent)
  }

  protected open fun bindHolder(holder: HeaderViewHolder, data: TopRepliesItem) {
    holder.setTitle(R.string.top_replies)
  }
}

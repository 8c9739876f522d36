/*
 * Supplies the header row for an EmptyItem in a comment list. onCreateViewHolder delegates to
 * createHolder, which always builds a plain HeaderViewHolder. onBindViewHolder casts both
 * arguments and passes them to bindHolder, which sets the same fixed title on every bind.
 */
package com.ss.android.application.commentbusiness.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.HeaderViewHolder
import com.ss.android.article.whatshot.R
import com.ss.android.commentcore.list.item.EmptyItem

class BuzzHotDelegate(
    displayType: CommentListDisplayType
) : BaseCommentAdapter<Any, RecyclerView.ViewHolder>(displayType) {
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
    return createHolder(inflater, parent)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: Any) {
    // Both casts throw ClassCastException if the list routes any other holder or item type to this
    // delegate.
    bindHolder(holder as HeaderViewHolder, data as EmptyItem)
  }

  protected open fun createHolder(inflater: LayoutInflater, parent: ViewGroup): HeaderViewHolder {
    return HeaderViewHolder(inflater, parent)
  }

  protected open fun bindHolder(holder: HeaderViewHolder, data: EmptyItem) {
    holder.setTitle(R.string.buzz_hot_comment)
  }
}

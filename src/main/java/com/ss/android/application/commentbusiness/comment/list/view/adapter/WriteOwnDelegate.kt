/*
 * Supplies the write-own footer row for a MoreItem and forwards taps on it to the ClickListener
 * given at construction. For the NORMAL displayType, createHolder returns
 * WriteOwnFooterViewHolder, and otherwise a plain WriteOwnViewHolder. onBindViewHolder casts both
 * arguments, and bindHolder wires the click.
 */
package com.ss.android.application.commentbusiness.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.WriteOwnViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.WriteOwnFooterViewHolder
import com.ss.android.commentcore.list.item.MoreItem

class WriteOwnDelegate(
    displayType: CommentListDisplayType,
    val listener: ClickListener
) : BaseCommentAdapter<Any, RecyclerView.ViewHolder>(displayType) {
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
    return createHolder(inflater, parent)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: Any) {
    bindHolder(holder as WriteOwnViewHolder, data as MoreItem)
  }

  protected open fun createHolder(inflater: LayoutInflater, parent: ViewGroup): WriteOwnViewHolder {
    return when (displayType) {
      CommentListDisplayType.NORMAL -> WriteOwnFooterViewHolder(inflater, parent)
      else -> WriteOwnViewHolder(inflater, parent)
    }
  }

  protected open fun bindHolder(holder: WriteOwnViewHolder, data: MoreItem) {
    // Setting the listener on each bind replaces the previous one on a recycled holder, so a tap
    // calls onWriteOwnClick once, with no item argument.
    holder.itemView.setOnClickListener {
      listener.onWriteOwnClick()
    }
  }

  interface ClickListener {
    fun onWriteOwnClick()
  }
}

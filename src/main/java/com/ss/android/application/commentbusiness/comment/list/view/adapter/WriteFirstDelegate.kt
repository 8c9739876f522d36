/*
 * Supplies the write-first footer row for a ReplyFooterItem and forwards taps on it to the
 * ClickListener given in the constructor. createHolder uses CommentFooterViewHolder for the NORMAL
 * displayType and a plain WriteFirstViewHolder otherwise. onBindViewHolder casts both arguments
 * and hands them to bindHolder, which wires the click.
 */
package com.ss.android.application.commentbusiness.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.WriteFirstViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.CommentFooterViewHolder
import com.ss.android.commentcore.list.item.ReplyFooterItem

class WriteFirstDelegate(
    displayType: CommentListDisplayType,
    val listener: ClickListener
) : BaseCommentAdapter<Any, RecyclerView.ViewHolder>(displayType) {
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
    return createHolder(inflater, parent)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: Any) {
    bindHolder(holder as WriteFirstViewHolder, data as ReplyFooterItem)
  }

  protected open fun createHolder(inflater: LayoutInflater, parent: ViewGroup): WriteFirstViewHolder {
    return when (displayType) {
      CommentListDisplayType.NORMAL -> CommentFooterViewHolder(inflater, parent)
      else -> WriteFirstViewHolder(inflater, parent)
    }
  }

  protected fun bindHolder(holder: WriteFirstViewHolder, data: ReplyFooterItem) {
    // The listener is set on the whole item view on every bind, replacing any listener a recycled
    // holder had. The tap passes no item data, only the bare onWriteFirstClick callback.
    holder.itemView.setOnClickListener {
      listener.onWriteFirstClick()
    }
  }

  interface ClickListener {
    fun onWriteFirstClick()
  }
}

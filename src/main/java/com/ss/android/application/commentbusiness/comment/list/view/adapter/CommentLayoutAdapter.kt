/*
 * Creates and binds rows for CommentItemData in a multitype list. The view holder is chosen once
 * per creation from the adapter's fixed display type. BUBBLE, NORMAL_DARK and NORMAL each get
 * their own holder, and every other type falls back to ReplyItemViewHolder. Binding hands the item
 * and the single DetailActions callback to the holder's bind, so all rows share one callback.
 */
package com.ss.android.application.commentbusiness.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.DetailViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.bubble.BubbleReplyViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.dark.DarkReplyViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.DiggReplyViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.ReplyItemViewHolder
import com.ss.android.commentcore.list.item.CommentItemData

class CommentLayoutAdapter(displayType: CommentListDisplayType, private val callback: DetailViewHolder.DetailActions) : BaseCommentAdapter<CommentItemData, DetailViewHolder>(displayType) {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DetailViewHolder {
        // displayType is set in the constructor, so every holder from one adapter is the same
        // kind. Switching style needs a new adapter.
        return when (displayType) {
            CommentListDisplayType.BUBBLE -> {
                BubbleReplyViewHolder(inflater, parent)
            }
            CommentListDisplayType.NORMAL_DARK -> {
                DarkReplyViewHolder(inflater, parent)
            }
            CommentListDisplayType.NORMAL -> {
                DiggReplyViewHolder(inflater, parent)
            }
            else -> {
                // Covers any display type not matched above, including values added to the enum
                // later.
                ReplyItemViewHolder(inflater, parent)
            }
        }
    }

    override fun onBindViewHolder(holder: DetailViewHolder, item: CommentItemData) {
        holder.bind(item, callback)
    }
}

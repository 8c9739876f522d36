/*
 * Creates and binds rows for CommentListItem2 in a multitype list. The holder class is chosen from
 * the display type fixed at construction. Every row is bound with the same ReplyActions callback.
 */
package com.ss.android.application.commentbusiness.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.ReplyViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.bubble.BubbleMainCommentViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.dark.DarkMainCommentViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.NormalCommentViewHolder
import com.ss.android.commentcore.list.item.CommentListItem2

class CommentSummaryAdapter(displayType: CommentListDisplayType,
                            private val callback: ReplyViewHolder.ReplyActions)
    : BaseCommentAdapter<CommentListItem2, ReplyViewHolder>(displayType) {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ReplyViewHolder {
        // Unlike CommentLayoutAdapter, there is no NORMAL case here. NORMAL shares
        // NormalCommentViewHolder with every unmatched type.
        return when (displayType) {
            CommentListDisplayType.BUBBLE -> {
                BubbleMainCommentViewHolder(inflater, parent)
            }
            CommentListDisplayType.NORMAL_DARK -> {
                DarkMainCommentViewHolder(inflater, parent)
            }
            else -> {
                NormalCommentViewHolder(inflater, parent)
            }
        }
    }

    override fun onBindViewHolder(holder: ReplyViewHolder, item: CommentListItem2) {
        holder.bind(item, callback)
    }
}

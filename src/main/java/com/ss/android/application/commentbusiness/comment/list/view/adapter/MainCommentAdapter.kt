/*
 * Creates and binds rows for ReplyItem in a multitype list, choosing the CommentViewHolder
 * subclass from the display type fixed at construction. Binding forwards the item and the shared
 * CommentActions callback to the holder.
 */
package com.ss.android.application.commentbusiness.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.bubble.BubbleCommentViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.dark.DarkCommentViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.CommentItemViewHolder
import com.ss.android.commentcore.list.item.ReplyItem

class MainCommentAdapter(displayType: CommentListDisplayType, private val callback: CommentViewHolder.CommentActions) : BaseCommentAdapter<ReplyItem, CommentViewHolder>(displayType) {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentViewHolder {
        // Only BUBBLE and NORMAL_DARK get dedicated holders. NORMAL and any other type use
        // CommentItemViewHolder.
        return when (displayType) {
            CommentListDisplayType.BUBBLE -> {
                BubbleCommentViewHolder(inflater, parent)
            }
            CommentListDisplayType.NORMAL_DARK -> {
                DarkCommentViewHolder(inflater, parent)
            }
            else -> {
                CommentItemViewHolder(inflater, parent)

            }
        }
    }

    override fun onBindViewHolder(holder: CommentViewHolder, item: ReplyItem) {
        holder.bind(item, callback)
    }
}

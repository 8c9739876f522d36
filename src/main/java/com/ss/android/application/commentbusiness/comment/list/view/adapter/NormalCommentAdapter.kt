/*
 * Supplies a BanCommentViewHolder for every CommentItem2 row. The display type and the
 * CommentActions callback are not consulted by either override.
 */
package com.ss.android.application.commentbusiness.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.BanCommentViewHolder
import com.ss.android.commentcore.list.item.CommentItem2

class NormalCommentAdapter(displayType: CommentListDisplayType, private val callback: CommentViewHolder.CommentActions) : BaseCommentAdapter<CommentItem2, BanCommentViewHolder>(displayType) {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BanCommentViewHolder {
        // The same holder class is returned whatever displayType was given.
        return BanCommentViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: BanCommentViewHolder, item: CommentItem2) {
        // nothing is bound for this item type
    }

}

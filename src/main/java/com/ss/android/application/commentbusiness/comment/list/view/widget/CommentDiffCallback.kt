/*
 * Decides, for a list diff over mixed comment-list items, which old and new rows are the same
 * item. Footers never match anything, so they are always replaced. Items of different runtime
 * classes never match. Comment entries match by their comment id, and anything else falls back to
 * the base class check. Content equality is plain equals.
 */
package com.ss.android.application.commentbusiness.comment.list.view.widget

import com.ss.android.commentcore.list.item.CommentListEntry
import com.ss.android.commentcore.list.item.FooterItem
import com.ss.android.utils.ui.BaseDiffCallback

class CommentDiffCallback(
        dataList: Collection<Any> = listOf()
) : BaseDiffCallback<Any>(dataList) {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return when {
            // Footer items are never treated as the same item
            oldItem is FooterItem -> false
            oldItem::class.java != newItem::class.java -> false
            oldItem is CommentListEntry && newItem is CommentListEntry -> oldItem.comment.id == newItem.comment.id
            else -> super.areItemsTheSame(oldItemPosition, newItemPosition)
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // DiffUtil calls this only for pairs that areItemsTheSame accepted, so the items' equals
        // decides whether the row is rebound.
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}

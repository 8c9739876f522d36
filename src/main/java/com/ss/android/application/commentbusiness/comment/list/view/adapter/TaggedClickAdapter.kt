/*
 * Renders FooterItem rows with a LoadingViewHolder. Binding does not wait for a tap: each bind
 * clears the row view's tag and then calls Listener.onItemClick directly with the item and the row
 * view. The listener therefore runs every time the row is bound or rebound.
 */
package com.ss.android.application.commentbusiness.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.LoadingViewHolder
import com.ss.android.commentcore.list.item.FooterItem

class TaggedClickAdapter(displayType: CommentListDisplayType,
                         private val callback: TaggedClickAdapter.Listener)
    : BaseCommentAdapter<FooterItem, LoadingViewHolder>(displayType) {

    interface Listener {
        fun onItemClick(item: FooterItem, itemView: View)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LoadingViewHolder {
        return LoadingViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: LoadingViewHolder, item: FooterItem) {
        // This resets the tag to false before the listener runs, so any value left by an earlier
        // bind on a recycled view is gone.
        holder.itemView.tag = false
        callback.onItemClick(item, holder.itemView)
    }
}

/*
 * Renders LikeItem rows with an ErrorViewHolder that shows the item's error value. A tap on the
 * error view reaches Callback.onErrorClick with no arguments, so the callback cannot tell which
 * row was tapped.
 */
package com.ss.android.application.commentbusiness.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.view.vh.ErrorViewHolder
import com.ss.android.commentcore.list.item.LikeItem

class SimpleClickAdapter(displayType: CommentListDisplayType, val listener: Callback) : BaseCommentAdapter<LikeItem, ErrorViewHolder>(displayType) {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ErrorViewHolder {
        return ErrorViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ErrorViewHolder, item: LikeItem) {
        // A new click listener is installed on every bind, replacing the one left by an earlier
        // item on a recycled holder.
        holder.showError(item.error, object : View.OnClickListener {
            override fun onClick(v: View) {
                listener.onErrorClick()

            }
        })
    }

    interface Callback {
        fun onErrorClick()
    }
}

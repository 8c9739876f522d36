/*
 * Defines the base holder for a comment row and the callback set it binds against. A subclass
 * fills its views in bind from a ReplyItem. It routes avatar and comment taps, event parameters
 * and the delete and reply checks through the CommentActions object passed with each bind.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.comment.list.view.CommentActionsHolder
import com.ss.android.application.commentbusiness.comment.list.view.CommentImpressionProvider
import com.ss.android.commentcore.list.item.ReplyItem
import com.ss.android.framework.statistic.article.EventParamHelper

abstract class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	abstract fun bind(item: ReplyItem, actions: CommentActions)

	interface CommentActions : CommentActionsHolder.ActionListener, CommentImpressionProvider {
		fun onAvatarClick(comment: Comment)
		fun onCommentClick(comment: Comment)
		fun getEventParams(): EventParamHelper
		fun canDelete(comment: Comment): Boolean
		fun canReply(comment: Comment): Boolean
	}
}

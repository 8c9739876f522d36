/*
 * Defines the base holder for a row bound from CommentItemData, together with the DetailActions
 * callbacks it uses. Unlike CommentActions, reply handling and the reply check here take the
 * parent comment as well, so a subclass must supply both comments.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.comment.list.view.CommentImpressionProvider
import com.ss.android.commentcore.list.item.CommentItemData
import com.ss.android.framework.statistic.article.EventParamHelper

abstract class DetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
	abstract fun bind(item: CommentItemData, actions: DetailActions)

	interface DetailActions : CommentImpressionProvider {
		fun onAvatarClick(comment: Comment)
		fun onReplyClick(comment: Comment, parentComment: Comment)
		fun getEventParams(): EventParamHelper
		fun canDelete(comment: Comment): Boolean
		fun canReply(comment: Comment, parentComment: Comment): Boolean
	}
}

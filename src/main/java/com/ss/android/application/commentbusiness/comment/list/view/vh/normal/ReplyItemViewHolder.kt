/*
 * Binds a plain reply row in the normal comment list and keeps the views that subclasses reach
 * through the protected getters. bind registers impression tracking for the comment and rounds the
 * corners by the reply's place in its group. It shows the view-all-replies link on the last reply
 * when more exist and sets the styled header text. It then installs tap and long-press listeners
 * that pass the reply and its parent comment to the callback.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.article.common.impression.ImpressionView
import com.ss.android.application.article.comment.list.view.widget.BaseRichContentTextView
import com.ss.android.application.commentbusiness.comment.list.view.vh.DetailViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.widget.CommentReplyView
import com.ss.android.article.whatshot.R
import com.ss.android.commentcore.createImpressionItem
import com.ss.android.commentcore.styleCommentHeader
import com.ss.android.commentcore.list.item.CommentItemData

open class ReplyItemViewHolder : DetailViewHolder {

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(R.layout.comment_list_reply_item_normal, parent, false))

    protected constructor(view: View) : super(view)

    /**
     * A hard cast: the root of any layout given to this holder must implement ImpressionView, or
     * construction throws ClassCastException.
     */
    private val impressionView: ImpressionView = itemView as ImpressionView
    private val contentText: BaseRichContentTextView? = itemView.findViewById(R.id.ss_content)
    /**
     * A safe cast, unlike impressionView: when the root is not a CommentReplyView, the corner
     * rounding is skipped.
     */
    private val replyView: CommentReplyView? = itemView as? CommentReplyView
    private val viewAllReplies: TextView? = itemView.findViewById(R.id.view_all_replies)

    protected fun getImpressionView(): ImpressionView {
        return impressionView
    }

    protected fun getContentText(): BaseRichContentTextView? {
        return contentText
    }

    protected fun getViewAllReplies(): TextView? {
        return viewAllReplies
    }

    /**
     * Returns a color resource id, not a color value; subclasses override it to change the color
     * passed to styleCommentHeader.
     */
    protected open fun getContentTextColor(): Int {
        return R.color.c1
    }

    /**
     * New listeners are created on each bind, so they hold the data bound last.
     */
    override fun bind(data: CommentItemData, callback: DetailViewHolder.DetailActions) {

        callback.impressionManager.bindImpression(callback.impressionGroup,
                data.comment.createImpressionItem(callback.impressionPosition), impressionView)

        replyView?.setRoundedCorners(data.isFirst, data.isLast)
        if (data.isLast && data.hasMoreReplies) {
            viewAllReplies?.visibility = View.VISIBLE
        } else {
            viewAllReplies?.visibility = View.GONE
        }
        contentText?.apply {
            text = data.comment.styleCommentHeader(itemView.context, getContentTextColor())
        }
        itemView.setOnClickListener(ReplyClickListener(callback, data))
        itemView.setOnLongClickListener(ReplyLongClickListener(callback, data))
    }

    private class ReplyClickListener : View.OnClickListener {
        private val callback: DetailViewHolder.DetailActions
        private val data: CommentItemData

        constructor(callback: DetailViewHolder.DetailActions, data: CommentItemData) {
            this.callback = callback
            this.data = data
        }

        override fun onClick(v: View) {
            callback.onReplyClick(data.comment, data.parentComment)
        }
    }

    private class ReplyLongClickListener : View.OnLongClickListener {
        private val callback: DetailViewHolder.DetailActions
        private val data: CommentItemData

        constructor(callback: DetailViewHolder.DetailActions, data: CommentItemData) {
            this.callback = callback
            this.data = data
        }

        /**
         * The long press counts as handled only when callback.canReply allows it.
         */
        override fun onLongClick(v: View): Boolean {
            return callback.canReply(data.comment, data.parentComment)
        }
    }
}

/*
 * Binds the action row under one comment: the time label, the reply count, delete, report and the
 * GIF tag with their separator dots. All views are looked up once, at construction, from the
 * optional itemView. bind attaches click listeners that pass the comment to an ActionListener,
 * then picks text and visibility from the comment's creation time, reply count, author flag and
 * first image. setActionsVisible later changes only the report view and its dot. If itemView is
 * null, every lookup is null and bind returns at once.
 */
package com.ss.android.application.commentbusiness.comment.list.view

import android.view.View
import android.widget.TextView
import com.ss.android.application.article.article.NumberFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.comment.CommentBarHelper
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.article.whatshot.R
import com.ss.android.utils.app.TimeFormatter
import com.ss.android.utils.kit.string.StringUtils

class CommentActionsHolder(val itemView: View?) {

    /**
     * Each callback receives the comment that was passed to the most recent bind on that row.
     */
    interface ActionListener {
        fun onReplyClick(comment: Comment)

        fun onDeleteClick(comment: Comment)

        fun onReportClick(comment: Comment)
    }

    /**
     * The wrapper captures the listener and the comment when it is created. bind replaces the
     * listener on every call, so a recycled row reports the comment it last bound.
     */
    private class ReplyClickListener(private val actionListener: ActionListener, private val comment: Comment) : View.OnClickListener {
        override fun onClick(view: View) {
            actionListener.onReplyClick(comment)
        }

    }

    private class DeleteClickListener(private val actionListener: ActionListener, private val comment: Comment) : View.OnClickListener {
        override fun onClick(view: View) {
            actionListener.onDeleteClick(comment)
        }

    }

    private class ReportClickListener(private val actionListener: ActionListener, private val comment: Comment) : View.OnClickListener {
        override fun onClick(view: View) {
            actionListener.onReportClick(comment)
        }

    }

    /**
     * A view missing from the layout stays null here, and every later use skips it through ?.
     */
    private val timeView: TextView? = itemView?.findViewById(R.id.time)
    private val commentCountView: TextView? = itemView?.findViewById(R.id.comment_count)
    private val replyDotView: View? = itemView?.findViewById(R.id.dot_before_reply)
    private val deleteView: View? = itemView?.findViewById(R.id.delete)
    private val deleteDotView: View? = itemView?.findViewById(R.id.dot_before_delete)
    private val reportView: View? = itemView?.findViewById(R.id.report)
    private val reportDotView: View? = itemView?.findViewById(R.id.dot_before_report)
    private val giphyDotView: View? = itemView?.findViewById(R.id.dot_before_giphy_tag)
    private val giphyTagView: View? = itemView?.findViewById(R.id.giphy_tag)

    fun bind(comment: Comment, isAuthor: Boolean, actionListener: ActionListener) {
        // Without a root view there is no context for the time formatter or the strings, so
        // nothing is bound.
        if (itemView == null) return
        commentCountView?.apply {
            // Reply is triggered by tapping the reply-count text itself; there is no separate
            // reply button.
            setOnClickListener(ReplyClickListener(actionListener, comment))
        }

        deleteView?.apply {
            setOnClickListener(DeleteClickListener(actionListener, comment))
        }

        reportView?.apply {
            setOnClickListener(ReportClickListener(actionListener, comment))
        }

        giphyTagView?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val context = itemView.context
                    // Opens a fixed external page through CommentBarHelper, using the row's own
                    // context.
                    CommentBarHelper.openBrowser(context, "https://giphy.com/")
                }
            })
        }

        val timeFormatter = TimeFormatter(itemView.context)

        // The time is formatted for every comment, but it is shown only when createTime > 0 and
        // the result is non-empty. For example, a createTime of 0 hides both the time and the dot
        // before reply.
        val timeStr = timeFormatter.format(itemView.context, comment.createTime)
        if (comment.createTime > 0 && !StringUtils.isEmpty(timeStr)) {
            timeView?.text = timeStr
            timeView?.visibility = View.VISIBLE
            replyDotView?.visibility = View.VISIBLE
        } else {
            timeView?.visibility = View.GONE
            replyDotView?.visibility = View.GONE
        }
        // With 0 replies the view shows the plain reply label, has its padding cleared and is
        // unselected. Otherwise, with replyCount 3, it shows the plural form for 3 with the count
        // text from NumberFormatter, and it is selected.
        if (comment.replyCount == 0) {
            commentCountView?.text = itemView.context?.getString(R.string.reply)
            commentCountView?.setPadding(0, 0, 0, 0)
            commentCountView?.isSelected = false
        } else {
            commentCountView?.text = itemView.resources.getQuantityString(R.plurals.replies_with_param, comment.replyCount, NumberFormatter.format(itemView.context, comment.replyCount.toLong()))
            commentCountView?.isSelected = true
        }
        // Delete and its dot appear only for the author, and report is the reverse. When
        // AppConfig.IS_DEBUG is true, bind leaves report visibility as it already was.
        if (isAuthor) {
            deleteDotView?.visibility = View.VISIBLE
            deleteView?.visibility = View.VISIBLE
            if (!AppConfig.IS_DEBUG) {
                reportDotView?.visibility = View.GONE
                reportView?.visibility = View.GONE
            }
        } else {
            deleteDotView?.visibility = View.GONE
            deleteView?.visibility = View.GONE
            if (!AppConfig.IS_DEBUG) {
                reportDotView?.visibility = View.VISIBLE
                reportView?.visibility = View.VISIBLE
            }
        }

        // giphy 标签
        val isEmptyImageList = comment.imageList.isNullOrEmpty()
        // Only the first image decides the tag: the tag and its dot show only if that image is a
        // GIF. A null or empty list hides both.
        if (!isEmptyImageList) {
            giphyDotView?.visibility = if (comment.imageList!![0].isGif) View.VISIBLE else View.GONE
            giphyTagView?.visibility = if (comment.imageList!![0].isGif) View.VISIBLE else View.GONE
        } else {
            giphyDotView?.visibility = View.GONE
            giphyTagView?.visibility = View.GONE
        }

    }

    /**
     * Only report and its dot are affected, never delete. In non-debug builds a later bind resets
     * them from isAuthor, so this must be called after bind to take effect.
     */
    fun setActionsVisible(isVisible: Boolean) {
        reportView?.visibility = if (isVisible) View.VISIBLE else View.GONE
        reportDotView?.visibility = if (isVisible) View.VISIBLE else View.GONE

    }
}

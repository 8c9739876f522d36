package com.ss.android.application.article.video.view

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.video.event.VideoCommentCloseEvent
import com.ss.android.application.commentbusiness.comment.CommentInfo
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.CommentListContext
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentListFragment
import com.ss.android.article.whatshot.R
import org.greenrobot.eventbus.EventBus

/**
 * The comments of an article over the page that plays its video, as a dialog. Its arguments are the
 * extras of an intent for CommentActivity: the opener saves the list holding the article as the feed
 * state of "list_type" under "0", with the article's index in count ("view_single_id" with "group_id",
 * "item_id" and "aggr_type" name it instead). Closing it posts a VideoCommentCloseEvent, on which the
 * opener removes it and resumes its video.
 */
class CommentDialogFragment : DialogFragment(), CommentInfo.CommentInfoProvider {
    companion object {
        private const val LIST_TAG = "comment_list_fragment"

        /** A dialog whose arguments are the intent's extras. */
        @JvmStatic
        fun newInstance(intent: Intent): CommentDialogFragment =
            CommentDialogFragment().apply { arguments = intent.extras }

        /** The commented article: the cell at count in the saved feed state, or one built from the ids. */
        private fun findArticle(args: Bundle?): Article? {
            args ?: return null
            if (args.getBoolean("view_single_id", false)) {
                return Article(args.getLong("group_id"), args.getLong("item_id"), args.getInt("aggr_type"))
            }
            val state = AppCore.getInstance().getFeedState(args.getInt("list_type", 1), "0") ?: return null
            return state.articles?.getOrNull(state.count)?.article
        }
    }

    private var article: Article? = null
    private var closePosted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        article = findArticle(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.comment_dialog_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val commented = article
        if (commented == null) {
            // Nothing to comment on: the dialog closes as if the user had closed it.
            postClose()
            return
        }
        if (childFragmentManager.findFragmentByTag(LIST_TAG) == null) {
            val list = CommentListFragment()
            list.arguments = CommentArgsFactory.create(arguments?.let { Bundle(it) }, commented)
            childFragmentManager.beginTransaction().replace(R.id.comment_dialog_container, list, LIST_TAG).commit()
        }
    }

    /** The comment list finds its group through this (it asks its parent fragments). */
    override val info: CommentInfo
        get() {
            val commented = article
            return object : CommentListContext {
                override val groupId: Long get() = commented?.mGroupId ?: 0L
                override val itemId: Long get() = commented?.mItemId ?: 0L
                override val aggrType: Int get() = commented?.mAggrType ?: 0
                override val displayType: CommentListDisplayType
                    get() = if (commented?.isCommentClosed() == true) CommentListDisplayType.BAN_COMMENT
                    else CommentListDisplayType.NORMAL
            }
        }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        postClose()
    }

    /** Posted once: the opener removes this dialog on it. */
    private fun postClose() {
        if (closePosted) {
            return
        }
        closePosted = true
        val groupId = article?.mGroupId ?: arguments?.getLong("group_id") ?: 0L
        EventBus.getDefault().post(VideoCommentCloseEvent(groupId, article))
    }
}

/*
 * Shows one comment's replies inside a root view that can be dragged away, with a title counting
 * the replies and a bar that opens a reply-writing dialog. The host comment comes from the
 * arguments; without it the fragment removes itself. Otherwise it posts LikeListShowEvent in
 * onCreate and LikeListDismissEvent in onDestroy, and CommentDetailDialogFragment listens for the
 * latter. Each batch of data from the base class refreshes the host comment and title from the
 * last CommentListItem2, and a batch with no comment or reply items closes the view. Closing hides
 * an open like list first and only then closes the root view.
 */
package com.ss.android.application.commentbusiness.comment.list.detail.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.NumberFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.detail.newdetail.comment.SimpleTextWriteCommentDialog
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentRootView
import com.ss.android.application.commentbusiness.comment.CommentBarHelper
import com.ss.android.application.commentbusiness.comment.CommentInfo
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper
import com.ss.android.article.whatshot.R
import com.ss.android.commentcore.list.item.CommentListItem
import com.ss.android.commentcore.list.item.CommentListItem2
import com.ss.android.commentcore.list.item.ReplyItem
import org.greenrobot.eventbus.EventBus

open class CommentDetailFragment2 : CommentDetailBaseFragment(),
        CommentRootView.CommentRootListener,
        CommentInfo.CommentInfoProvider {

    companion object {
        const val HOST_COMMENT = "host_comment"
    }

    private lateinit var recyclerView: RecyclerView
    private var displayType: CommentListDisplayType? = null

    override fun getRecyclerView(): RecyclerView = recyclerView

    open fun setDisplayType(type: CommentListDisplayType?) {
        this.displayType = type
    }

    override fun getDisplayType(): CommentListDisplayType? = displayType

    private var hostComment: Comment? = null

    /**
     * Falls back to an empty Comment so callers such as info never get null, even before onCreate
     * has run.
     */
    override fun getHostComment(): Comment = hostComment ?: Comment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val comment = arguments?.run {
            getParcelable<Comment>(HOST_COMMENT)
        } as? Comment

        if (comment == null) {
            // Removal is committed asynchronously, so onCreateView still runs and returns null for
            // the missing comment.
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
            return
        }

        hostComment = comment

        // These keys reach the write-comment dialog through eventParamHelper.toBundle.
        eventParamHelper.put("publish_post_icon_click_event_click_by", "comment_detail_repost")
        eventParamHelper.put("publish_post_icon_click_event_content_type", "comment_repost")

        // The matching LikeListDismissEvent for this comment is posted in onDestroy.
        EventBus.getDefault().post(CommentDetailViewHelper.LikeListShowEvent(comment))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (hostComment == null) {
            return null
        }
        return inflater.inflate(R.layout.fragment_comment_detail, container, false)
    }

    private lateinit var rootView: CommentRootView

    private lateinit var commentBarView: View
    private var titleView: TextView? = null
    private lateinit var closeButton: View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are bound before super.onViewCreated, so the lateinit recyclerView is already set
        // if the base class asks for it there.
        bindViews(view)

        super.onViewCreated(view, savedInstanceState)
        resolveLikeListHost()

        // With no replies yet, the reply dialog opens by itself after 500 ms; the check skips it
        // if the fragment was removed or its state was saved during the delay.
        if (hostComment!!.replyCount == 0) {
            view.postDelayed({
                if (isAdded && !isStateSaved) {
                    val writeCommentDialog = SimpleTextWriteCommentDialog()
                    // Event params are written into this fragment's own argument bundle, and that
                    // same bundle, HOST_COMMENT included, becomes the dialog's arguments.
                    writeCommentDialog.arguments = arguments.apply {
                        eventParamHelper.toBundle(this)
                    }
                    writeCommentDialog.showWithReplyTarget(childFragmentManager,
                        "topic_comment_detail", hostComment)
                }
            }, 500)
        }
    }

    private fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.comment_list)
        rootView = view.findViewById(R.id.root)
        commentBarView = view.findViewById(R.id.edit_comment_view)
        titleView = view.findViewById(R.id.title_text)
        closeButton = view.findViewById(R.id.btn_close)
    }

    private fun resolveLikeListHost() {
        // The root view asks canDismissOnDrag before a drag and calls onDragDismiss when a drag
        // finishes.
        rootView.setOnDragListener(this)

        // The close button goes through getImpressionGroup, so the first tap only hides the like
        // list if it is showing.
        closeButton.setOnClickListener {
            getImpressionGroup()
        }

        createDataProvider()

        commentBarView.setOnClickListener {
            val writeCommentDialog = SimpleTextWriteCommentDialog()
            writeCommentDialog.arguments = arguments.apply {
                eventParamHelper.toBundle(this)
            }
            writeCommentDialog.showWithReplyTarget(childFragmentManager,
                "topic_comment_detail", hostComment)
        }

        // Called after the click listener above has been set.
        CommentBarHelper.setupCommentBar(commentBarView)
    }

    override fun onDestroy() {
        super.onDestroy()
        hostComment?.let {
            EventBus.getDefault().post(CommentDetailViewHelper.LikeListDismissEvent(it))
        }
    }

    private fun createDataProvider() {
        // The plural form is chosen from the raw count while the shown number is formatted; for
        // example, a count of 1 selects the singular string.
        titleView?.text = resources.getQuantityString(R.plurals.replies_with_param, hostComment!!.replyCount,
            NumberFormatter.format(context, hostComment!!.replyCount.toLong()))
    }

    //CommentRootView.CommentRootListener======================================================

    // Dragging starts only while the like list is hidden and the list cannot scroll further up
    override fun canDismissOnDrag(view: View): Boolean =
        if (!isAdded) false else !commentLikedUserListLauncher.isShowing() && !canScrollUp()

    fun close() {
        // Slides out with an animation, and commitAllowingStateLoss lets this run even after state
        // has been saved.
        fragmentManager?.beginTransaction()?.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            ?.remove(this)?.commitAllowingStateLoss()
    }

    override fun onDragDismiss(view: View) {
        // Removes the fragment with no transition.
        fragmentManager?.beginTransaction()?.setTransition(0)?.remove(this)?.commitAllowingStateLoss()
    }

    //CommentInfoProvider=======================================================================

    override val info: CommentInfo get() {
        // The values are copied when info is read, so a later change of hostComment from bindData
        // needs a fresh read.
        val comment = getHostComment()
        return object : CommentInfo {
            override val groupId: Long = comment.groupId
            override val itemId: Long = comment.itemId
            override val aggrType: Int = comment.aggrType
        }
    }

    //CommentDetailBaseFragment method=========================================================

    override fun bindData(dataList: Collection<CommentListItem>, hasMore: Int) {
        // Results that arrive after the fragment has left are dropped.
        if (!isAdded) {
            return
        }

        // An empty batch, or one with neither CommentListItem2 nor ReplyItem entries, closes the
        // view instead of binding.
        if (dataList.isEmpty() || dataList.none { it is CommentListItem2 || it is ReplyItem }) {
            getImpressionGroup()
        } else {
            super.bindData(dataList, hasMore)
            if (dataList.any { it is CommentListItem2 }) {
                // The last CommentListItem2 replaces the host comment, so the title shows the
                // reply count of the newly loaded comment.
                hostComment = (dataList.last { it is CommentListItem2 } as CommentListItem2).comment
                createDataProvider()
            }
        }
    }

    open fun getImpressionGroup() {
        // Two-stage close: an open like list is hidden first, and only a later call closes the
        // root view.
        if (commentLikedUserListLauncher.isShowing()) {
            commentLikedUserListLauncher.dismissLikeList()
        } else {
            rootView.close()
        }
    }

    override fun getCategoryName(): String {
        // Returns an empty category name.
        return ""
    }
}

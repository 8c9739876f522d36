/*
 * Hosts a comment-detail view inside a dialog that can only be opened through showDialog, which
 * schedules the show and then puts the host comment and fullscreen flag into the arguments.
 * onCreate reads them back, dismisses at once when no comment is present, and picks the window
 * style. onViewCreated then hands the comment to CommentDetailViewHelper, which uses this fragment
 * as its host for the child fragment manager, container id and display type. Every dismiss first
 * closes whatever the helper is showing. The dialog itself goes away when an EventBus
 * LikeListDismissEvent arrives for the same comment.
 */
package com.ss.android.application.commentbusiness.comment.list.detail.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper
import com.ss.android.application.commentbusiness.likelist.LikeListPresenter
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.page.AbsDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommentDetailDialogFragment : AbsDialogFragment(),
    CommentDetailViewHelper.CommentDetailHost, LikeListPresenter.LikeListHost {

    companion object Companion2 {
        const val TAG = "comment_detail_dialog"
        const val HOST_COMMENT = "host_comment"

        const val WINDOW_FULLSCREEN = "window_fullscreen"
    }

    private var fullscreen: Boolean = false
    private var hostComment: Comment? = null

    /**
     * One helper per fragment instance; it is asked first on every dismiss, see
     * dismissAllowingStateLoss.
     */
    private val presenter = CommentDetailViewHelper(this)

    private var displayType: CommentListDisplayType = CommentListDisplayType.BUBBLE
    fun setDisplayType(type: CommentListDisplayType) {
        this.displayType = type
    }

    override fun getDisplayType(): CommentListDisplayType = displayType

    override fun getDetailFragmentManager(): FragmentManager? = childFragmentManager

    override fun getFragmentArguments(): Bundle? = arguments

    override val childManager: FragmentManager
        get() = childFragmentManager

    override fun getDetailContainerId(): Int = R.id.fragment_container

    override val isFullscreen: Boolean
        get() = fullscreen

    /**
     * The standard show entry points throw, so callers must use showDialog, which adds the
     * arguments that onCreate requires.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        throw RuntimeException()
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        throw RuntimeException()
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        throw RuntimeException()
    }

    fun showDialog(manager: FragmentManager, hostComment: Comment, fullscreen: Boolean) {
        // Showing after the manager has saved its state or been destroyed would fail on commit, so
        // the call is silently dropped.
        if (manager.isDestroyed || manager.isStateSaved) {
            return
        }

        // The show transaction runs later, so the arguments filled in below are in place by the
        // time onCreate reads them.
        super.show(manager, TAG)

        val args = Bundle()
        args.putParcelable(HOST_COMMENT, hostComment)
        args.putBoolean(WINDOW_FULLSCREEN, fullscreen)

        // Merges into any existing bundle so other keys survive, while HOST_COMMENT and
        // WINDOW_FULLSCREEN are overwritten.
        if (arguments == null) {
            arguments = args
        } else {
            arguments!!.putAll(args)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostComment = getHostComment()
        // Without a host comment there is nothing to show; onCreateView also returns null for this
        // case.
        if (hostComment == null) {
            dismiss()
            return
        }

        // setStyle has to run before onCreateDialog builds the dialog, which is why it is done
        // here.
        applyWindowStyle()
        // The guard avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (hostComment == null) {
            return null
        }
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses go through this fragment's dismiss, so an open helper view is closed before
        // the whole dialog.
        return object : Dialog(activity!!, theme) {
            override fun onBackPressed() {
                this@CommentDetailDialogFragment.dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // hostComment is non-null here, because onViewCreated only runs when onCreateView returned
        // a view.
        presenter.show(hostComment!!)
    }

    override fun onResume() {
        super.onResume()
        // Stretches the window to fill the screen after the dialog is shown, whatever size the
        // theme gives.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Reports 0, unlike getDetailContainerId, which gives the layout's fragment_container.
     */
    override val containerId: Int
        get() = 0

    private fun getHostComment(): Comment? {
        val comment = arguments?.run {
            getParcelable<Comment>(HOST_COMMENT)
        }

        return if (comment !is Comment) {
            null
        } else {
            comment
        }
    }

    private fun applyWindowStyle() {
        // When the arguments or the key are missing, the dialog falls back to the non-fullscreen
        // style.
        fullscreen = arguments?.getBoolean(WINDOW_FULLSCREEN, false) ?: false
        if (fullscreen) {
            setStyle(STYLE_NO_FRAME, R.style.AppTheme_Dialog_CommentDetail_Fullscreen)
        } else {
            setStyle(STYLE_NO_FRAME, R.style.AppTheme_Dialog_CommentDetail)
        }
    }

    override fun dismiss() {
        // Only acts while the fragment is attached to a manager.
        if (fragmentManager != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun dismissAllowingStateLoss() {
        // Two-stage close: while the helper is showing, only its content is closed, and the dialog
        // itself waits for onCommentDetailDismiss.
        if (presenter.isShowing()) {
            presenter.dismiss()
        } else {
            super.dismissAllowingStateLoss()
        }
    }

    @Subscribe
    fun onCommentDetailDismiss(dismissEvent: CommentDetailViewHelper.LikeListDismissEvent) {
        // Events are matched on groupId and itemId, so detail views for other comments do not
        // close this dialog.
        val host = hostComment
        if (host != null
            && host.groupId == dismissEvent.hostComment.groupId
            && host.itemId == dismissEvent.hostComment.itemId) {
            // Calls super.dismiss to bypass the overridden dismiss, so the helper is not asked
            // again.
            super.dismiss()
        }
    }

    fun getPresenter() = presenter
}

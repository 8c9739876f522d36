/*
 * Dialog fragment that shows the like list for one comment and acts as the LikeListHost of its own
 * presenter. showLikeList is the only way to show it, since the standard show methods throw. It
 * stores the comment and the fullscreen flag in the arguments. onCreate reads them back, picks a
 * style and registers on the EventBus, and onViewCreated hands the comment to the presenter to
 * fill the container. Closing takes two stages: while the presenter's child list is present,
 * dismiss removes that list, and the dialog itself closes when the matching LikeListDismissEvent
 * arrives.
 */
package com.ss.android.application.commentbusiness.likelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.ss.android.application.article.comment.Comment
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.page.AbsDialogFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LikeListFragment : AbsDialogFragment(), LikeListPresenter.LikeListHost {

    companion object {
        private const val TAG_LIKE_LIST = "like_list"
        private const val ARG_COMMENT = "arg_comment"
        private const val ARG_FULLSCREEN = "arg_fullscreen"
    }

    private var comment: Comment? = null
    private var fullscreen = false
    private val presenter: LikeListPresenter = LikeListPresenter(this)

    /**
     * These three show variants throw, so every display goes through showLikeList, which supplies
     * the arguments onCreate needs.
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        throw RuntimeException()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        throw RuntimeException()
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        throw RuntimeException()
    }

    override val childManager: FragmentManager?
        get() = childFragmentManager

    override val isFullscreen: Boolean
        get() = fullscreen

    fun showLikeList(manager: FragmentManager, comment: Comment, fullscreen: Boolean) {
        // show only commits a transaction, which runs later, so onCreate still sees the arguments
        // set below.
        super@LikeListFragment.show(manager, TAG_LIKE_LIST)
        val args = Bundle()
        args.putParcelable(ARG_COMMENT, comment)
        args.putBoolean(ARG_FULLSCREEN, fullscreen)
        if (arguments == null) {
            arguments = args
        } else {
            arguments!!.putAll(args)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        comment = arguments?.getParcelable(ARG_COMMENT)
        // A fragment restored or shown without a comment closes itself, and onCreateView then
        // returns no view.
        if (comment == null) {
            dismiss()
        }

        applyTheme()

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun applyTheme() {
        // This must run in onCreate, because setStyle only affects the dialog that is created
        // after it.
        fullscreen = arguments?.getBoolean(ARG_FULLSCREEN, false) ?: false
        if (fullscreen) {
            setStyle(STYLE_NO_FRAME, R.style.AppTheme_Dialog_CommentDetail_Fullscreen)
        } else {
            setStyle(STYLE_NO_FRAME, R.style.AppTheme_Dialog_CommentDetail)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (comment == null) return null
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        comment?.let { presenter.showComment(it) }
    }

    override fun onResume() {
        super.onResume()

        // Both styles stretch the dialog window to fill the screen each time it resumes.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Does nothing when the fragment is not attached to a manager.
     */
    override fun dismiss() {
        if (fragmentManager != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun dismissAllowingStateLoss() {
        // The first dismissal only removes the child list. The dialog closes later, through the
        // event handler, or through this branch when no list is present.
        if (presenter.isShowing()) {
            presenter.dismissLikeList()
        } else {
            super@LikeListFragment.dismissAllowingStateLoss()
        }
    }

    @Subscribe
    fun onLikedUserListDismiss(event: LikeListPresenter.LikeListDismissEvent) {
        // Each open instance is registered, so events for other comments are ignored.
        val currentComment = comment
        if (currentComment != null && currentComment.id == event.comment.id) {
            // Calls DialogFragment's own dismiss, skipping the override above so that it does not
            // route back into the presenter.
            super.dismiss()
        }
    }

    /**
     * Resource id of the inflated container. The presenter treats a positive id as a request to
     * place the list inside it.
     */
    override val containerId: Int
        get() = R.id.fragment_container
}

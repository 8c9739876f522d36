/*
 * Shows a comment list inside a frameless dialog for one group and item read from the arguments,
 * and hosts the list itself as a child fragment. onCreate parses the arguments into commentParams
 * and dismisses before any view is inflated when they are invalid; otherwise it picks a normal or
 * fullscreen style, and that choice also decides whether commenting is enabled. onViewCreated
 * wires the close button, drag listener and comment bar, adds the child list, posts a show event
 * and registers on EventBus, while onDetach posts the matching dismiss event. A drag may dismiss
 * the dialog only while the child list cannot scroll up.
 */
package com.ss.android.application.commentbusiness.comment.list.list.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ss.android.application.article.detail.newdetail.comment.SimpleTextWriteCommentDialog
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentRootView
import com.ss.android.application.commentbusiness.CommentIdentity
import com.ss.android.application.commentbusiness.comment.CommentBarHelper
import com.ss.android.application.commentbusiness.comment.CommentInfo
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.CommentListContext
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.event2.comment.CommentIdEvent
import com.ss.android.uilib.base.page.AbsDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

/**
 * - CommentBar
 * - navigation top bar
 */
class CommentListDialogFragment :
        AbsDialogFragment(),
        CommentRootView.CommentRootListener,
        CommentInfo.CommentInfoProvider,
        CommentDetailViewHelper.CommentDetailHost {
    companion object {}

    override fun getDisplayType(): CommentListDisplayType = CommentListDisplayType.BUBBLE

    /**
     * Every show overload throws a RuntimeException on each call, so none of them can put this
     * dialog on screen.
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

    /**
     * Null until onCreate parses the arguments, and it stays null when they fail validation; info
     * reads it with !!, which throws a NullPointerException while it is null.
     */
    private var commentParams: CommentInfo? = null
    override val info: CommentInfo
        get() = commentParams!!

    /**
     * Detail views use the child fragment manager, which also holds the list fragment and the
     * write dialogs.
     */
    override fun getDetailFragmentManager(): FragmentManager = childFragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        commentParams = parseCommentParams(arguments)
        if (commentParams == null) {
            // super.onCreate must still run on this failure path because the Fragment framework
            // throws if an override skips it; dismiss then removes the dialog.
            super.onCreate(savedInstanceState)
            dismiss()
            return
        }
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which happens after onCreate,
        // so calling it here is in time.
        applyStyle()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With invalid arguments no layout is inflated for a dialog that is already being
        // dismissed.
        if (commentParams == null) {
            return null
        }

        return inflater.inflate(R.layout.fragment_standalone_comment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commentRootView = view.findViewById<View>(R.id.comment_root_view) as CommentRootView
        // This fragment is passed as the root view's drag listener.
        commentRootView.setOnDragListener(this)
        view.findViewById<View>(R.id.btn_close).setOnClickListener {
            commentRootView.close()
        }


        // The text, picture and GIF buttons all open the same plain text write dialog under the
        // tag bottom_bar.
        view.findViewById<View>(R.id.comment_bar_comment).setOnClickListener {
            SimpleTextWriteCommentDialog().show(childFragmentManager, "bottom_bar")
        }
        view.findViewById<View>(R.id.comment_bar_picture).setOnClickListener {
            SimpleTextWriteCommentDialog().show(childFragmentManager, "bottom_bar")
        }
        view.findViewById<View>(R.id.comment_bar_gif).setOnClickListener {
            SimpleTextWriteCommentDialog().show(childFragmentManager, "bottom_bar")
        }
        CommentBarHelper.setupCommentBar(view.findViewById<View>(R.id.edit_comment_view))

        // Using replace keeps a single list in the container, under the tag that
        // findCommentListFragment looks up.
        addCommentListFragment()
        // It is posted before this fragment registers, so this fragment never receives it.
        EventBus.getDefault().post(CommentListShowEvent(info.groupId, info.itemId, info.aggrType))
        // The check prevents a second registration when the view is recreated, because EventBus
        // throws if one subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Stretch the dialog window to fill the screen
        dialog!!.window!!.setLayout(-1, -1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering pairs with the registration in onViewCreated, so no events reach a
        // destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Carries the same ids as the show event, so listeners can match the two events.
        EventBus.getDefault()
            .post(CommentListDismissEvent(info.groupId, info.itemId, info.aggrType))
        if (AppConfig.IS_DEBUG) {
            EventBus.getDefault().post(CommentIdEvent(info.groupId))
        }
    }

    private lateinit var commentRootView: CommentRootView

    private var fullscreen: Boolean = false

    /**
     * Commenting is enabled only when the fullscreen style was chosen in applyStyle.
     */
    override fun isCommentEnabled(): Boolean = fullscreen

    data class CommentListShowEvent(val groupId: Long, val itemId: Long, val aggrType: Int)

    data class CommentListDismissEvent(val groupId: Long, val itemId: Long, val aggrType: Int)

    private fun applyStyle() {
        /**
         * Null arguments or a missing window_fullscreen key both fall back to the normal style.
         */
        fullscreen = arguments?.getBoolean("window_fullscreen", false) ?: false
        if (fullscreen) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Dialog_CommentList_Fullscreen)
        } else {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Dialog_CommentList)
        }
    }

    private fun addCommentListFragment() {
        val fragment = CommentListFragment()
        // commit is asynchronous, so findCommentListFragment returns null until the transaction
        // has run.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.comment_list_fragment_container, fragment, "comment_list_fragment")
            .commit()
    }

    /**
     * Also returns null when the tag belongs to a fragment that is not an AbsCommentListFragment.
     */
    private fun findCommentListFragment(): AbsCommentListFragment? {
        val fragment = childFragmentManager.findFragmentByTag("comment_list_fragment")
        return if (fragment is AbsCommentListFragment) {
            fragment
        } else {
            null
        }
    }

    override fun canDismissOnDrag(view: View): Boolean {
        val fragment = findCommentListFragment()
        // With no list fragment found, a drag may dismiss. Otherwise a list that can still scroll
        // up keeps the gesture for scrolling, so the dialog is dragged away only from the top of
        // the list.
        return (fragment == null || !fragment.canScrollUp())
    }

    override fun onDragDismiss(view: View) {
        dismiss()
    }

    override fun dismiss() {
        // Without a fragment manager there is nothing to dismiss. dismissAllowingStateLoss still
        // works after the host has saved its state, where a plain dismiss would throw.
        if (fragmentManager == null) {
            return
        }
        dismissAllowingStateLoss()
    }

    /**
     * Returns null on any invalid input: no bundle, a group or item id that is missing or not
     * positive, a negative aggregation type, or a display type that is empty or not a constant
     * name. For example, group_id 5, item_id 7, no aggr_type and display_type BUBBLE give args
     * with aggrType 0, while group_id 0 gives null.
     */
    private fun parseCommentParams(bundle: Bundle?): CommentInfo? {
        if (bundle != null) {
            val groupId = bundle.getLong("group_id", 0L)
            val itemId = bundle.getLong("item_id", 0L)
            val aggrType = bundle.getInt("aggr_type", 0)
            val displayType = bundle.getString("display_type")
            if (groupId > 0L && itemId > 0L && aggrType >= 0 && !TextUtils.isEmpty(displayType)) {
                val displayTypeEnum = try {
                    // valueOf throws for an unknown name, and the catch turns that into null.
                    CommentListDisplayType.valueOf(displayType!!)
                } catch (ex: Exception) {
                    return null
                }
                return CommentListArgs(groupId, itemId, aggrType, displayTypeEnum)
            }
        }
        return null
    }

    /**
     * Set by the first matching update, so the empty-topic write dialog opens at most once per
     * fragment instance.
     */
    private var topicDetailShown = false

    /**
     * The group, item and aggregation type of the listed comments, with their display type.
     */
    private class CommentListArgs(
        override val groupId: Long,
        override val itemId: Long,
        override val aggrType: Int,
        override val displayType: CommentListDisplayType
    ) : CommentListContext

    /**
     * Receives comment counts on the main thread and ignores events for other groups or events
     * that arrive while no arguments are parsed. Only the first event for this group counts: if it
     * reports zero comments and zero replies, a write dialog opens under the tag
     * topic_comment_detail. A later event with zero counts does nothing, and a first event with
     * counts means the dialog never opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListUpdate(event: CommentIdentity) {
        val eventGroupId = event.groupId
        val params = commentParams
        val currentGroupId = params?.groupId ?: return

        if (eventGroupId == currentGroupId) {
            if (topicDetailShown) {
                return
            }
            topicDetailShown = true
            if (event.commentCount == 0 && event.replyCount == 0) {
                SimpleTextWriteCommentDialog().show(childFragmentManager, "topic_comment_detail")
            }
        }
    }

    private var cachedViews: HashMap<*, *>? = null


    fun clearCachedViews() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}

/*
 * Binds a comment list to a RecyclerView through a MultiTypeAdapter, registering one delegate per
 * item class and routing the delegates' click callbacks back into this helper, which forwards them
 * to the attached presenter. The presenter pushes new lists through submitData, which drops item
 * types with no delegate, shows or hides the comment-area entry, diffs the list into the adapter
 * and may scroll back to a remembered item. A footer click only stores its view; a view-tree
 * scroll listener, kept registered only while the RecyclerView is in a window, later asks the
 * presenter to load more once that view shows enough of itself. attachPresenter must run before
 * any callback, because presenter is lateinit.
 */
package com.ss.android.application.commentbusiness.comment.list.list.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.Impression
import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.CommentAreaView
import com.crashlytics.android.Crashlytics
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentActions
import com.ss.android.application.article.comment.FeedbackDialog
import com.ss.android.application.article.comment.model.ActionItem
import com.ss.android.application.commentbusiness.CommentImageBinder
import com.ss.android.application.commentbusiness.comment.CommentDeleteDialogType
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.CommentListPresenter
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper.CommentDetailHost
import com.ss.android.application.commentbusiness.comment.list.view.adapter.CommentLayoutAdapter
import com.ss.android.application.commentbusiness.comment.list.view.adapter.CommentsHeaderDelegate
import com.ss.android.application.commentbusiness.comment.list.view.adapter.BuzzHotDelegate
import com.ss.android.application.commentbusiness.comment.list.view.adapter.MainCommentAdapter
import com.ss.android.application.commentbusiness.comment.list.view.adapter.NormalCommentAdapter
import com.ss.android.application.commentbusiness.comment.list.view.adapter.SimpleClickAdapter
import com.ss.android.application.commentbusiness.comment.list.view.adapter.TaggedClickAdapter
import com.ss.android.application.commentbusiness.comment.list.view.adapter.WriteFirstDelegate
import com.ss.android.application.commentbusiness.comment.list.view.adapter.WriteOwnDelegate
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.DetailViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.widget.CommentDiffCallback
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.commentcore.CommentCellClickEvent
import com.ss.android.commentcore.list.CommentListLogger
import com.ss.android.commentcore.list.item.CommentItem2
import com.ss.android.commentcore.list.item.CommentItemData
import com.ss.android.commentcore.list.item.CommentListEntry
import com.ss.android.commentcore.list.item.HeaderItem
import com.ss.android.commentcore.list.item.EmptyItem
import com.ss.android.commentcore.list.item.FooterItem
import com.ss.android.commentcore.list.item.LikeItem
import com.ss.android.commentcore.list.item.MoreItem
import com.ss.android.commentcore.list.item.ReplyFooterItem
import com.ss.android.commentcore.list.item.ReplyItem
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.impression.ImpressionData
import com.ss.android.uilib.base.page.AbsFragment
import com.ss.android.uilib.base.page.LifecycleListenerHost
import com.ss.android.uilib.utils.ViewUtils
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The helper class that helps to manage the views of a comment list.
 * It contains:
 * 1. all UI elements that need to be initialized.
 * 2. all actions executed directly from UI.
 * 3. all UI actions triggered by presenter.
 */
class CommentListViewHelper(
        lifeCycleInvoker: LifecycleListenerHost,
        private val commentAreaView: CommentAreaView,
        private val recyclerView: RecyclerView,
        private val displayType: CommentListDisplayType,
        override val impressionManager: ImpressionManager<ImpressionData>,
        override val impressionGroup: ImpressionGroup,
        override val impressionPosition: String,
        private val eventHelper: EventParamHelper
) : SimpleClickAdapter.Callback,
        TaggedClickAdapter.Listener,
        WriteFirstDelegate.ClickListener,
        WriteOwnDelegate.ClickListener,
        CommentViewHolder.CommentActions,
        DetailViewHolder.DetailActions {
    /**
     * Set by attachPresenter; the click callbacks, the scroll listener and the removal methods all
     * dereference it, so any of them running first throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: CommentListPresenter

    /**
     * Mirrors whether the last list given to submitData held a CommentListEntry; onResume and
     * onPause read it before touching the entry view.
     */
    private var hasEntry = false

    private val adapter = MultiTypeAdapter()
    private val diffCallback = CommentDiffCallback()
    /**
     * Built enabled, handed to commentAreaView in init and timed by measureImpressionTime.
     */
    private val impression = Impression.ImpressionBuilder().setEnabled(true).build()
    private val linearLayoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
    /**
     * Twenty dp converted to pixels once, using the RecyclerView's context.
     */
    private val bottomOffset = ViewUtils.dpToPx(recyclerView.context, 20)
    /**
     * Adds bottom spacing only under the last adapter item, and only when that item is a ReplyItem
     * or CommentItemData. Example: with five items where item 4 is a CommentItemData, item 4 gets
     * bottomOffset pixels below it; if item 4 is a FooterItem, no offset is added.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // getChildAdapterPosition returns -1 for a view that is being removed or not yet
            // bound, and indexing items with it would throw.
            if (position < 0) {
                return
            }
            val item = adapter.items[position]
            if (item is ReplyItem || item is CommentItemData) {
                if (position == adapter.itemCount - 1) {
                    outRect.bottom = bottomOffset.toInt()
                }
            }
        }
    }
    private val logger: CommentListLogger

    /**
     * Last footer view clicked, watched by scrollListener. Its tag is read as a Boolean; true
     * marks that this view has already triggered loadData.
     */
    private var clickedView: View? = null

    // Loads more data once the clicked footer view becomes visible and has not triggered a load yet.
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        if (isViewVisible(clickedView)) {
            if (!(clickedView?.tag as Boolean)) {
                presenter.loadData()
                // Marking the view makes every later scroll callback skip it, so one footer click
                // leads to at most one load.
                clickedView?.tag = true
            }
        }
    }

    init {
        // submitData filters incoming items against this same registry, so a new item type needs a
        // register call here or its items never reach the adapter.
        adapter.register(ReplyItem::class.java, MainCommentAdapter(displayType, this))
        adapter.register(CommentItemData::class.java, CommentLayoutAdapter(displayType, this))
        adapter.register(LikeItem::class.java, SimpleClickAdapter(displayType, this))
        adapter.register(FooterItem::class.java, TaggedClickAdapter(displayType, this))
        adapter.register(HeaderItem::class.java, CommentsHeaderDelegate(displayType))
        adapter.register(EmptyItem::class.java, BuzzHotDelegate(displayType))
        adapter.register(ReplyFooterItem::class.java, WriteFirstDelegate(displayType, this))
        adapter.register(MoreItem::class.java, WriteOwnDelegate(displayType, this))
        adapter.register(CommentItem2::class.java, NormalCommentAdapter(displayType, this))

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(itemDecoration)

        // The entry starts hidden and is shown only once submitData sees a CommentListEntry.
        commentAreaView.setImpression(impression)
        commentAreaView.hideEntry()

        logger = CommentListLogger(lifeCycleInvoker, impressionManager, eventHelper)

        // Tracks whether scrollListener is registered so the attach callback does not add it
        // twice; it starts true when the view is already in a window, because no attach event will
        // arrive for that attach.
        var listenerAttached = false
        if (recyclerView.isAttachedToWindow) {
            listenerAttached = true
            recyclerView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        }

        // Detaching removes the listener from the view tree observer so it stops getting scroll
        // events; attaching again registers it again.
        recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(view: View) {
                recyclerView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                listenerAttached = false
            }

            override fun onViewAttachedToWindow(view: View) {
                if (!listenerAttached) {
                    listenerAttached = true
                    recyclerView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
                }
            }
        })
    }

    fun attachPresenter(presenter: CommentListPresenter) {
        this.presenter = presenter
    }

    /**
     * Opens the comment's detail and reports a cell-click event carrying the shared event params;
     * the one-argument onReplyClick does exactly the same.
     */
    override fun onCommentClick(comment: Comment) {
        presenter.openCommentDetail(comment)
        CommentCellClickEvent(comment, eventHelper).report()
    }

    /**
     * Returns whether the action dialog was shown, which is false whenever the RecyclerView's
     * context is not an Activity.
     */
    override fun canReply(comment: Comment): Boolean {
        return showCommentDialog(comment)
    }

    override fun canDelete(comment: Comment): Boolean {
        return presenter.likeComment(comment)
    }

    /**
     * God comments map to hot_comment and every other comment to detail_page_comment_list; the
     * value is set on the shared eventHelper before the presenter navigates, so the profile event
     * can read it.
     */
    override fun onAvatarClick(comment: Comment) {
        val pos = if (comment.isGodComment) "hot_comment" else "detail_page_comment_list"
        eventHelper.putParam("enter_profile_click_by", pos)
        presenter.openProfile(comment)
    }

    override fun onReplyClick(comment: Comment) {
        presenter.openCommentDetail(comment)
        CommentCellClickEvent(comment, eventHelper).report()
    }

    override fun onDeleteClick(comment: Comment) {
        presenter.showDeleteDialog(comment, CommentDeleteDialogType.DELETE_SELF)
    }

    override fun onReportClick(comment: Comment) {
        presenter.reportComment(comment)
    }

    /**
     * Clicking a reply opens and reports the host comment's detail, not the reply's, while the
     * action dialog in canReply below acts on the reply itself.
     */
    override fun onReplyClick(reply: Comment, host: Comment) {
        presenter.openCommentDetail(host)
        CommentCellClickEvent(host, eventHelper).report()
    }

    override fun canReply(reply: Comment, host: Comment): Boolean {
        return showCommentDialog(reply)
    }

    override fun onErrorClick() {
        presenter.refresh()
    }

    /**
     * Only NORMAL display maps to topic_detail; every other display type reports article_bottom.
     * onWriteFirstClick uses the same mapping.
     */
    override fun onWriteOwnClick() {
        val pos = when (displayType) {
            CommentListDisplayType.NORMAL -> "topic_detail"
            else -> "article_bottom"
        }
        presenter.onWriteCommentEntryClick(pos)
    }

    override fun onWriteFirstClick() {
        val pos = when (displayType) {
            CommentListDisplayType.NORMAL -> "topic_detail"
            else -> "article_bottom"
        }
        presenter.onWriteCommentEntryClick(pos)
    }

    /**
     * Only remembers the footer view; the load is deferred to scrollListener, which fires once
     * this view is visible enough.
     */
    override fun onItemClick(item: FooterItem, view: View) {
        clickedView = view
    }

    override fun getEventParams() = eventHelper

    /**
     * Builds the action dialog from whether the comment belongs to the current user and whether it
     * can be deleted, maps the selected item to copy, delete or report, and dismisses after any
     * selection. A dialog needs an Activity context, so any other context shows nothing and
     * returns false.
     */
    private fun showCommentDialog(comment: Comment): Boolean {
        val context = recyclerView.context

        if (context is Activity) {
            val isCurrentUser = CommentImageBinder.isCurrentUserComment(comment)
            val dialog = CommentActions.createDialog(context, isCurrentUser, comment.canDelete())

            dialog.setSelectListener(object : FeedbackDialog.ItemSelectListener {
                override fun onItemSelected(item: ActionItem) {
                    when (item) {
                        CommentActions.COPY -> {
                            // Puts the comment text on the primary clip as plain text with no
                            // label.
                            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            cm.primaryClip = ClipData.newPlainText(null, comment.text)
                        }
                        CommentActions.DELETE -> {
                            // Another user's comment always gets DELETE_OTHER_USER; for the
                            // current user's own comment the type depends on AppConfig.IS_DEBUG.
                            val type = when {
                                isCurrentUser -> {
                                    if (AppConfig.IS_DEBUG) {
                                        CommentDeleteDialogType.DELETE_SELF
                                    } else {
                                        CommentDeleteDialogType.NO
                                    }
                                }
                                else -> {
                                    CommentDeleteDialogType.DELETE_OTHER_USER
                                }
                            }
                            presenter.showDeleteDialog(comment, type)
                        }
                        CommentActions.REPORT -> {
                            presenter.reportComment(comment)
                        }
                        else -> {
                            // An item outside the three known actions is logged as a non-fatal
                            // exception; the dialog is still dismissed below.
                            Crashlytics.logException(Exception("CommentListViewHelper comment action dialog cannot match any case."))
                        }
                    }
                    dialog.dismiss()
                }
            })

            dialog.show()

            return true
        }

        return false
    }

    /**
     * viewId is an index into the incoming items: the item there is captured before filtering so
     * it can be found again after indices shift. Example: items Header, X, Reply with X
     * unregistered and viewId 2 capture Reply; after X is dropped Reply sits at index 1 and the
     * list scrolls there. A negative or out-of-range viewId captures nothing, so no scroll
     * happens.
     */
    fun submitData(items: Collection<Any>, viewId: Int) {
        val currentItem = if (viewId >= 0 && viewId < items.size) {
            items.toList()[viewId]
        } else {
            null
        }

        // Keep only items whose type is registered in the adapter.
        val newItems = items.filter { newItem ->
            (0 until adapter.typePool.size()).any { i ->
                adapter.typePool.getClass(i).isInstance(newItem)
            }
        }

        // Any CommentListEntry among the kept items shows the entry; a list without one hides it.
        if (newItems.any { newItem ->
                    newItem is CommentListEntry
                }) {
            hasEntry = true
            commentAreaView.showEntry()
        } else {
            hasEntry = false
            commentAreaView.hideEntry()
        }

        // The adapter's list is replaced before the diff result is dispatched, so the change
        // notifications land on a list that already holds newItems.
        adapter.setItems(newItems)
        diffCallback.setItems(newItems).calculateDiff().dispatchUpdatesTo(adapter)
        if (currentItem != null) {
            // indexOf compares with equals, so an item that was captured and then filtered out
            // yields -1 and skips scrolling.
            val index = newItems.indexOf(currentItem)
            if (index >= 0) {
                if (!AppConfig.IS_DEBUG) {
                    recyclerView.smoothScrollToPosition(index)
                } else {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // In debug builds, a first visible position beyond 80 jumps straight to the
                    // target instead of animating across every row in between.
                    if (layoutManager.findFirstVisibleItemPosition() > 80) {
                        recyclerView.scrollToPosition(index)
                    } else {
                        recyclerView.smoothScrollToPosition(index)
                    }
                }
            }
        }
    }

    /**
     * Created on the first showDetail and reused afterwards, so the host resolved that first time
     * stays for this helper's lifetime.
     */
    private var detailViewHelper: CommentDetailViewHelper? = null

    fun showDetail(hostComment: Comment, fragment: AbsFragment) {
        getDetailViewHelper(fragment).show(hostComment)
    }

    /**
     * Host lookup order: the fragment itself, then the nearest ancestor fragment that is a
     * CommentDetailHost, then the fragment's activity, and last an anonymous host backed by the
     * fragment's child fragment manager, its arguments and this helper's display type.
     */
    private fun getDetailViewHelper(fragment: AbsFragment): CommentDetailViewHelper {
        if (detailViewHelper == null) {
            val host = (fragment as? CommentDetailHost) ?: run {
                var parent = fragment.parentFragment
                var host: CommentDetailHost? = null
                while (parent != null) {
                    if (parent is CommentDetailHost) {
                        host = parent
                        break
                    }
                    parent = parent.parentFragment
                }
                host ?: (fragment.activity as? CommentDetailHost)
            } ?: object : CommentDetailHost {
                override fun getDetailFragmentManager() = fragment.childFragmentManager
                override fun getDisplayType() = displayType
                override fun getFragmentArguments() = fragment.arguments
            }
            detailViewHelper = CommentDetailViewHelper(host)
        }
        // Non-null here because the branch above assigns it whenever it was null.
        return detailViewHelper!!
    }

    /**
     * Begins the impression, reads its duration and ends it within one call, returning the value
     * read between begin and end.
     */
    fun measureImpressionTime(): Long {
        impression.begin()
        val duration = impression.duration()
        impression.end()
        return duration
    }

    /**
     * Forwards the lifecycle to the logger; in debug builds, when the list holds an entry, resume
     * hides the entry view and pause shows it again.
     */
    fun onResume() {
        logger.onResume()
        if (AppConfig.IS_DEBUG) {
            if (hasEntry) {
                commentAreaView.hideEntry()
            }
        }
    }

    fun onPause() {
        logger.onPause()
        if (AppConfig.IS_DEBUG) {
            if (hasEntry) {
                commentAreaView.showEntry()
            }
        }
    }

    /**
     * Both removals go through the presenter; this helper keeps no list of its own beyond the
     * adapter's items.
     */
    fun onUserBlocked(userId: Long) {
        presenter.removeCommentsByUser(userId)
    }

    fun removeComment(id: Long) {
        presenter.removeCommentById(id)
    }

    // A view counts as visible when it lies within its parent and more than 20% of it is shown in both directions.
    private fun isViewVisible(view: View?): Boolean {
        // A null, non-visible or parentless view never counts as visible; the cast below assumes
        // the parent is a View.
        if (view == null || view.visibility != View.VISIBLE || view.parent == null) {
            return false
        }
        val parentView = view.parent as View
        val viewRect = Rect()
        // getGlobalVisibleRect returns false when no part of the view is on screen. Example: a 100
        // by 50 px view showing 100 by 8 px gives ratios 1.0 and 0.16, minimum 0.16, so it is not
        // visible; showing 100 by 12 px gives 0.24, which passes.
        if (view.getGlobalVisibleRect(viewRect, null)) {
            if (viewRect.bottom <= parentView.top) {
                return false
            }
            if (viewRect.top >= parentView.bottom) {
                return false
            }
            val sx = viewRect.width().toFloat() / view.width
            val sy = viewRect.height().toFloat() / view.height
            val minSc = Math.min(sx, sy)
            return minSc > 0.2f
        }
        return false
    }
}

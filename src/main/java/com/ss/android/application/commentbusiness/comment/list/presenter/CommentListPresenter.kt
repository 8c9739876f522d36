/*
 * Loads comment items from the model on a main-thread coroutine and hands each resulting list to
 * the view. It also turns user actions (delete, like, report, open profile or detail) into model
 * calls followed by a rebind of the list. attachView must run before any method that reads view,
 * model, eventHelper or displayType, because those fields are lateinit; it also registers the
 * presenter on the default EventBus, and destroy unregisters it and drops pending handler tasks.
 * Changes made here are posted as Comment*Event objects with this presenter as source. The
 * receive* subscribers apply the same kinds of events coming from elsewhere to this model, but
 * only when the group id matches and the source is not this presenter.
 */
package com.ss.android.application.commentbusiness.comment.list.presenter

import android.content.DialogInterface
import android.os.Handler
import android.text.TextUtils
import android.widget.Toast
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.application.article.detail.newdetail.comment.CommentChangeEvent
import com.ss.android.application.article.navigation.ArticleDetailNavigator
import com.ss.android.application.commentbusiness.CommentAddedEvent
import com.ss.android.application.commentbusiness.CommentIdentity
import com.ss.android.application.commentbusiness.CommentImageBinder
import com.ss.android.application.commentbusiness.CommentRemovedEvent
import com.ss.android.application.commentbusiness.CommentUpdatedEvent
import com.ss.android.application.commentbusiness.comment.CommentDeleteDialogType
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.CommentListView
import com.ss.android.application.commentbusiness.comment.list.CommentListPresenter
import com.ss.android.application.article.comment.CommentDeleteManager
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.config.BuzzFeatureConfig
import com.ss.android.buzz.arouter.BuzzRouter
import com.ss.android.buzz.event.Events
import com.ss.android.buzz.event2.ExposureRecord
import com.ss.android.buzz.event2.HideCardEvent
import com.ss.android.commentcore.CommentDeleteEvent
import com.ss.android.commentcore.list.CommentBaseResp
import com.ss.android.commentcore.list.CommentListModel
import com.ss.android.commentcore.list.item.CommentBanTipItem
import com.ss.android.commentcore.list.item.CommentItem2
import com.ss.android.commentcore.list.item.CommentListEntry
import com.ss.android.commentcore.list.list.CommentListResp
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.uilib.base.coroutineContextFor
import com.ss.android.uilib.toast.ToastUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class CommentListPresenterImpl : CommentListPresenter {
    private lateinit var view: CommentListView
    private lateinit var model: CommentListModel
    private lateinit var eventHelper: EventParamHelper
    private lateinit var displayType: CommentListDisplayType
    private var loading: Boolean = false
    /**
     * Set only in the debug branch of reportComment; receiveHideCardEvent compares incoming ids
     * against it.
     */
    private var reportComment: Comment? = null
    /**
     * The no-argument Handler uses the looper of the thread that builds the presenter. It carries
     * the delayed list-size post, and destroy empties it.
     */
    private val handler = Handler()

    override fun attachView(view: CommentListView, model: CommentListModel, eventHelper: EventParamHelper, displayType: CommentListDisplayType) {
        this.view = view
        this.model = model
        this.eventHelper = eventHelper
        this.displayType = displayType

        // EventBus rejects registering the same subscriber twice, so this check lets attachView be
        // called again without throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun setAutoLoadEnabled(enabled: Boolean) {
        // Passing false does nothing and does not cancel a running load. Each call with true
        // starts a load and reports an enter-comment-area event.
        if (!enabled) {
            return
        }
        loadComments(false)

        val event = com.ss.android.commentcore.EnterCommentAreaEvent(eventHelper)
        event.report()
    }

    private fun loadComments(isFirstLoad: Boolean) {
        // Only one load runs at a time. The flag is set before the coroutine starts and cleared
        // once the new items are bound or the coroutine ends, so refresh/loadData calls in between are dropped.
        if (loading) {
            return
        }

        // In the banned case the view is bound synchronously with the fixed tip items, and the
        // loading flag is never set.
        if (displayType == com.ss.android.application.commentbusiness.comment.CommentListDisplayType.BAN_COMMENT) {
            // comments are banned: show the ban items instead of loading
            view.bindData(listOf(CommentBanTipItem(), CommentItem2()))
        } else {
            loading = true

            // The job is tied to the host activity's context when one exists, otherwise to the
            // page context. fastMainDispatcher keeps the view calls on the main thread.
            val context = view.hostActivity?.coroutineContextFor() ?: view.pageContext.coroutineContextFor()
            GlobalScope.launch(context + ExecutorProvider.fastMainDispatcher) {
                // Shows the model's cached items before the fetch. Every call in this class passes
                // false, so this branch is not taken from here.
                if (isFirstLoad) {
                    val origItems = model.items
                    view.bindData(origItems)
                }

                // If the activity is gone the coroutine ends without binding; invokeOnCompletion
                // still clears loading.
                val activity = view.hostActivity ?: return@launch

                // loadAsync yields a pair of list response and comment count; await suspends until
                // it completes.
                val (listResp, commentCount) = model.loadAsync(activity).await()

                // The count is broadcast only for a LIST response that is not the shared empty
                // instance. Other responses still reach bindData below.
                if (listResp.respType == CommentBaseResp.CommentRespType.LIST
                        && listResp != CommentListResp.empty()) {
                    EventBus.getDefault().post(CommentIdentity(model.groupId, commentCount))
                    if (AppConfig.IS_DEBUG) {
                        EventBus.getDefault().post(ExposureRecord.ExposureIntRecord(model.groupId, model.itemId, commentCount, true))
                    }
                }

                val items = listResp.items
                view.bindData(items)
                // Cleared right after binding; invokeOnCompletion covers cancellation and
                // exceptions that skip this line.
                loading = false

                // After 300 ms the size of the whole item list is posted, which counts non-comment
                // entries too.
                handler.postDelayed(ListSizeEventRunnable(items), 300)
            }.invokeOnCompletion { loading = false }
        }
    }

    override fun destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // A null token removes every pending callback and message, including any
        // ListSizeEventRunnable not yet run.
        handler.removeCallbacksAndMessages(null)
    }

    override fun showDeleteDialog(comment: Comment, commentDeleteDialogType: CommentDeleteDialogType) {
        val activity = view.hostActivity ?: return

        // DELETE_SELF and DELETE_OTHER_USER pick the confirm-dialog text. NO maps to 0, and 0
        // means delete at once without a dialog.
        val pid = when (commentDeleteDialogType) {
            com.ss.android.application.commentbusiness.comment.CommentDeleteDialogType.DELETE_SELF -> R.string.tip_delete_update
            com.ss.android.application.commentbusiness.comment.CommentDeleteDialogType.DELETE_OTHER_USER -> R.string.buzz_comment_delete_confirm
            com.ss.android.application.commentbusiness.comment.CommentDeleteDialogType.NO -> 0
        }

        if (pid == 0) {
            deleteComment(comment)
        } else {
            CommentDeleteManager.getInstance(ArticleApplication.getInstance()).showConfirmDialog(
                    activity,
                    pid,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            deleteComment(comment)
                        }

                    }
            )
        }
    }

    /**
     * Deletes through the model, broadcasts a new count only for top-level comments, announces the
     * removal, then rebinds. A LIST response yields CommentIdentity(groupId, count). A DETAIL
     * response for a top-level comment yields CommentIdentity(groupId, 0, -1).
     */
    fun deleteComment(comment: Comment) {
        val listResp = model.deleteComment(comment)

        if (listResp.respType == CommentBaseResp.CommentRespType.LIST
                && listResp != CommentListResp.empty()) {
            if (comment.isTopLevel) {
                val groupId = model.groupId
                // The cast relies on a LIST respType meaning the object is a CommentListResp; any
                // other type would throw here.
                EventBus.getDefault().post(CommentIdentity(groupId, (listResp as CommentListResp).getCommentCount()))
                if (AppConfig.IS_DEBUG) {
                    EventBus.getDefault().post(ExposureRecord.ExposureIntRecord(groupId, model.itemId, listResp.getCommentCount(), true))
                }
            }
        } else if (listResp.respType == CommentBaseResp.CommentRespType.DETAIL
                && comment.isTopLevel) {
            EventBus.getDefault().post(CommentIdentity(model.groupId, 0, -1))
        }

        // Tagging the event with this presenter makes its own receiveCommentRemovedEvent ignore
        // it.
        EventBus.getDefault().post(CommentRemovedEvent(this@CommentListPresenterImpl, comment))

        view.bindData(listResp.items)

        if (AppConfig.IS_DEBUG) {
            CommentDeleteEvent(comment, eventHelper)
                    .report()
        }
    }

    override fun reportComment(comment: Comment) {
        val activity = view.hostActivity ?: return

        if (AppConfig.IS_DEBUG) {
            // Remembered so that a later HideCardEvent with this id deletes the comment.
            reportComment = comment

            val href = buildString {
                append("https://m.report-site.example/app/report?prevent_back_event=1&hide_more_button=1&type=comment&comment_id=")
                append(comment.id)
                append("&name=")

                // If encoding throws, the name parameter is left empty and the URL is still
                // opened.
                var userName = ""
                try {
                    userName = URLEncoder.encode(comment.userName, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }

                append(userName)
                append("&user_id=")
                append(comment.userId)
                append("&helo_login=")
                // The helo_login parameter is 1 or 0 from the feature setting.
                append(
                        if (BuzzFeatureConfig.Settings.getInstance().isHeloLogin) 1 else 0
                )
            }
            BuzzRouter.getInstance().openUrl(activity, href)
            // This local shadows the eventHelper field, so the report event uses the view's helper
            // rather than the one passed to attachView.
            val eventHelper = view.getEventParamHelper()
            eventHelper.putParam("comment_id", comment.id)
            eventHelper.putParam("report_type", "comment")
            StatisticManager.onEvent(activity, Events.RtReport(eventHelper))
        } else {
            // When the navigator instance is null, nothing is opened.
            ArticleDetailNavigator.getInstance()?.let {
                it.setFromComment(false)
                val commentItem = buildCommentItem(comment)
                val categoryName = view.getCategoryName()
                it.openArticleDetail(activity, commentItem, categoryName, null, null, view.getEventParamHelper())
            }
        }
    }

    /**
     * Combines the comment id with the model's group, item and aggregation ids, plus an impression
     * item tagged "comment_area".
     */
    private fun buildCommentItem(comment: Comment): CommentItem {
        val commentItem = CommentItem()

        commentItem.mId = comment.id
        commentItem.mGroupId = model.groupId
        commentItem.mItemId = model.itemId
        commentItem.mAggrType = model.aggrType
        commentItem.mImprItem = commentItem.createImprItem("comment_area", view.getEventParamHelper())

        return commentItem
    }

    override fun loadData() {
        loadComments(false)
    }

    /**
     * Updates optimistically: the toggled digg state is applied, bound and announced at once. If
     * the request fails, the listener rebinds model.items and announces again. Returns false only
     * for the user's own comment, after showing a toast.
     */
    override fun likeComment(comment: Comment): Boolean {
        if (CommentImageBinder.isCurrentUserComment(comment)) {
            ToastUtils.showToast(R.string.ss_hint_digg_self_comment, Toast.LENGTH_SHORT)
            return false
        }

        val listResp = model.likeComment(comment, !comment.isUserDigg, object : CommentListModel.OnResultListener {
            override fun onResult(success: Boolean, exception: Exception?) {
                if (!success) {
                    view.bindData(model.items)
                    // Here this is the listener object, not the presenter, so this presenter's own
                    // subscriber does not treat the event as its own.
                    EventBus.getDefault().post(CommentUpdatedEvent(this, comment))
                }
            }
        })

        view.bindData(listResp.items)
        EventBus.getDefault().post(CommentUpdatedEvent(this, comment))

        return true
    }

    override fun refresh() {
        loadComments(false)
    }

    override fun openProfile(comment: Comment) {
        val activity = view.hostActivity ?: return
        comment.isGodComment

        // Falls back to "detail" when the enter_profile_position param is null or empty.
        val ep = eventHelper.getParam<String?>("enter_profile_position")
        val pos = if (TextUtils.isEmpty(ep)) {
            "detail"
        } else {
            ep
        }

        ProfileEntryLauncher.getInstance().openProfileByMedia(activity, comment.userId, comment.userAvatar, comment.userName, "", pos, eventHelper)
    }

    override fun openCommentDetail(comment: Comment) {
        view.showComment(comment)
    }

    override fun removeCommentById(id: Long) {
        val listResp = model.removeCommentById(id)
        view.bindData(listResp.items)
    }

    override fun removeCommentsByUser(userId: Long) {
        view.bindData(model.deleteCommentsByUser(userId).items)
    }

    override fun onWriteCommentEntryClick(position: String, comment: Comment?) {
        view.showWriteCommentDialog(position, comment)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveCommentRemovedEvent(event: CommentRemovedEvent) {
        // Skips events this presenter posted itself, since its model already holds the change.
        if (this == event.source) return

        if (event.comment.groupId == model.groupId) {
            val listResp = model.removeComment(event.comment)
            view.bindData(listResp.items)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveCommentAddedEvent(event: CommentAddedEvent) {
        if (this == event.source) return

        if (event.comment.groupId == model.groupId) {
            val listResp = model.insertComment(event.comment)
            val items = listResp.items

            // search the aim comment index
            val findIndex = items.indexOfFirst {
                (it is CommentListEntry) && (it.comment.id == event.comment.id)
            }

            // findIndex is -1 when the inserted comment is not among the returned entries; it is
            // passed to the view unchanged.
            view.bindData(items, findIndex)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveCommentUpdatedEvent(event: CommentUpdatedEvent) {
        if (this == event.source) return

        if (event.comment.groupId == model.groupId) {
            val listResp = model.updateComment(event.comment)
            view.bindData(listResp.items)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveHideCardEvent(event: HideCardEvent) {
        // Copied to a local so the null check smart-casts the mutable field.
        val curComment = reportComment
        // Only a HideCardEvent for the comment last passed to reportComment triggers a delete.
        if (curComment != null && event.commentId == curComment.id) {
            deleteComment(curComment)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentListCountUpdatedEvent(event: CommentChangeEvent?) {
        event?.let {
            val commentItem = it.comment ?: return
            if (commentItem.mGroupId != model.groupId) {
                return
            }

            // Type 1 removes and type 0 inserts; any other type is ignored. Only the model changes
            // here, and the view is not rebound.
            when (it.type) {
                1 -> {
                    val comment = Comment(commentItem)
                    model.removeComment(comment)
                }
                0 -> {
                    val comment = Comment(commentItem)
                    model.insertComment(comment)
                }
            }
        }
    }
}

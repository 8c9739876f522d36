/*
 * Binds a comment-detail list to a RecyclerView and routes the taps from its row binders to a
 * CommentListPresenter, with one tap going to a LikeListPresenter instead. The init block
 * registers one binder per item class on a MultiTypeAdapter and attaches the adapter and a
 * vertical layout manager to the recycler view. It adds the two write-entry binders only for
 * non-NORMAL display types. submitData drops items that no registered binder can show, diffs the
 * rest into the adapter and scrolls to a chosen item. setPresenter must run before any tap or
 * loadCommentsAfter, because presenter is lateinit and most callbacks read it.
 */
package com.ss.android.application.commentbusiness.comment.list.detail.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.article.common.impression.ImpressionManager
import com.crashlytics.android.Crashlytics
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentActions
import com.ss.android.application.article.comment.FeedbackDialog
import com.ss.android.application.article.comment.model.ActionItem
import com.ss.android.application.commentbusiness.CommentImageBinder
import com.ss.android.application.commentbusiness.comment.CommentDeleteDialogType
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.CommentListPresenter
import com.ss.android.application.commentbusiness.comment.list.view.adapter.CommentSummaryAdapter
import com.ss.android.application.commentbusiness.comment.list.view.adapter.MainCommentAdapter
import com.ss.android.application.commentbusiness.comment.list.view.adapter.OtherRepliesDelegate
import com.ss.android.application.commentbusiness.comment.list.view.adapter.SimpleClickAdapter
import com.ss.android.application.commentbusiness.comment.list.view.adapter.TaggedClickAdapter
import com.ss.android.application.commentbusiness.comment.list.view.adapter.TopRepliesDelegate
import com.ss.android.application.commentbusiness.comment.list.view.adapter.WriteFirstDelegate
import com.ss.android.application.commentbusiness.comment.list.view.adapter.WriteOwnDelegate
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.DetailViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.ReplyViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.widget.CommentDiffCallback
import com.ss.android.application.commentbusiness.likelist.LikeListPresenter
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.commentcore.list.CommentListLogger
import com.ss.android.commentcore.list.detail.CommentDetail.ArticleLinkInfo
import com.ss.android.commentcore.list.item.CommentListItem2
import com.ss.android.commentcore.list.item.FooterItem
import com.ss.android.commentcore.list.item.LikeItem
import com.ss.android.commentcore.list.item.MoreItem
import com.ss.android.commentcore.list.item.OtherRepliesItem
import com.ss.android.commentcore.list.item.ReplyFooterItem
import com.ss.android.commentcore.list.item.ReplyItem
import com.ss.android.commentcore.list.item.TopRepliesItem
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.impression.ImpressionData
import com.ss.android.uilib.base.page.LifecycleListenerHost
import me.drakeet.multitype.MultiTypeAdapter

/**
 * impressionManager, impressionGroup and impressionPosition override members of the implemented
 * interfaces. lifeCycleInvoker is not kept as a property; it is only passed to the
 * CommentListLogger built in init.
 */
class CommentDetailViewHelper(lifeCycleInvoker: LifecycleListenerHost, private val recyclerView: RecyclerView,
    private val displayType: CommentListDisplayType, override val impressionManager: ImpressionManager<ImpressionData>,
    override val impressionGroup: ImpressionGroup, override val impressionPosition: String,
    private val eventHelper: EventParamHelper, private val likedListLauncher: LikeListPresenter) :
    SimpleClickAdapter.Callback,
    TaggedClickAdapter.Listener,
    WriteFirstDelegate.ClickListener,
    WriteOwnDelegate.ClickListener,
    CommentViewHolder.CommentActions,
    ReplyViewHolder.ReplyActions,
    DetailViewHolder.DetailActions {

  /**
   * Its typePool is filled in init and also decides which items submitData keeps.
   */
  private val adapter = MultiTypeAdapter()
  /**
   * Each filtered list from submitData is set here, and the resulting diff is dispatched to
   * adapter.
   */
  private val diffCallback = CommentDiffCallback()
  /**
   * submitData's debug branch casts recyclerView.layoutManager back to LinearLayoutManager. The
   * cast holds because init assigns this instance.
   */
  private val layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
  /**
   * Built at the end of init; it receives the resume and pause calls forwarded by onResume and
   * onPause.
   */
  private val commentList: CommentListLogger
  /**
   * Assigned by setPresenter; reading it before that throws UninitializedPropertyAccessException.
   */
  private lateinit var presenter: CommentListPresenter

  init {
    adapter.register(CommentListItem2::class.java, CommentSummaryAdapter(displayType, this))
    adapter.register(ReplyItem::class.java, MainCommentAdapter(displayType, this))
    adapter.register(LikeItem::class.java, SimpleClickAdapter(displayType, this))
    adapter.register(FooterItem::class.java, TaggedClickAdapter(displayType, this))
    adapter.register(OtherRepliesItem::class.java, OtherRepliesDelegate(displayType))
    adapter.register(TopRepliesItem::class.java, TopRepliesDelegate(displayType))

    // ReplyFooterItem and MoreItem get binders only outside NORMAL mode, so in NORMAL mode
    // submitData drops those items.
    if (displayType != CommentListDisplayType.NORMAL) {
      adapter.register(ReplyFooterItem::class.java, WriteFirstDelegate(displayType, this))
      adapter.register(MoreItem::class.java, WriteOwnDelegate(displayType, this))
    }

    recyclerView.layoutManager = layoutManager
    recyclerView.adapter = adapter

    commentList = CommentListLogger(lifeCycleInvoker, impressionManager, eventHelper)
  }

  fun setPresenter(presenter: CommentListPresenter) {
    this.presenter = presenter
  }

  /**
   * Submits the items of [data] that a registered binder can show and updates the recycler view.
   * @param position index in [data] of the item to scroll to after the update; ignored if out of range
   */
  fun submitData(data: Collection<Any>, position: Int) {
    // The target is captured as an object before filtering, because filtering can shift indices.
    // For example, with data [A, B, C] where B has no binder and position 2, the target is C,
    // which lands at index 1 of the filtered list. A negative or too-large position gives null,
    // and no scroll happens.
    val commitId: Any? = if (position >= 0 && position < data.size) data.toList()[position] else null
    // An item is kept when it is an instance of any registered class, so subclasses of a
    // registered item class also pass.
    val filterData = data.filterTo(ArrayList<Any>()) { item ->
      val size = adapter.typePool.size()
      (0 until size).any { adapter.typePool.getClass(it).isInstance(item) }
    }
    // adapter.items is replaced before the diff updates are dispatched, so rows rebound by those
    // updates read the new list.
    adapter.items = filterData
    diffCallback.setItems(filterData).calculateDiff().dispatchUpdatesTo(adapter)

    if (commitId != null) {
      // indexOf matches by equals and returns the first equal item. If the target itself was
      // filtered out, it returns -1 and no scroll happens.
      val newPosition = filterData.indexOf(commitId)
      if (newPosition >= 0) {
        if (!AppConfig.IS_DEBUG) {
          recyclerView.smoothScrollToPosition(newPosition)
        } else {
          // In debug builds, when the first visible row is past 80, this jumps at once instead
          // of scrolling smoothly.
          if ((recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 80) {
            recyclerView.scrollToPosition(newPosition)
          } else {
            recyclerView.smoothScrollToPosition(newPosition)
          }
        }
      }
    }
  }

  override fun onCommentClick(comment: Comment) {
    presenter.onWriteCommentEntryClick("comment_cell", comment)
  }

  override fun onItemClick(item: FooterItem, view: View) {
    // Tapping the footer only triggers presenter.loadData; the item and view arguments are unused.
    presenter.loadData()
  }

  override fun onReplyClick(comment: Comment, articleLinkInfo: ArticleLinkInfo?) {

  }

  override fun onWriteOwnClick() {
    // NORMAL maps to topic_comment_detail and every other display type maps to article_bottom;
    // onWriteFirstClick uses the same mapping.
    val enterFrom = when (displayType) {
      CommentListDisplayType.NORMAL -> "topic_comment_detail"
      else -> "article_bottom"
    }
    presenter.onWriteCommentEntryClick(enterFrom)
  }

  override fun onWriteFirstClick() {
    val enterFrom = when (displayType) {
      CommentListDisplayType.NORMAL -> "topic_comment_detail"
      else -> "article_bottom"
    }
    presenter.onWriteCommentEntryClick(enterFrom)
  }

  override fun getEventParams() = eventHelper

  override fun canDelete(comment: Comment): Boolean {
    return presenter.likeComment(comment)
  }

  override fun onReportClick(comment: Comment) {
    presenter.reportComment(comment)
  }

  override fun onMoreClick(comment: Comment) {
    // This action goes to the like-list presenter rather than to the comment presenter.
    likedListLauncher.showComment(comment)
  }

  override fun onDeleteClick(comment: Comment) {
    presenter.showDeleteDialog(comment, CommentDeleteDialogType.DELETE_SELF)
  }

  override fun canReply(reply: Comment, host: Comment): Boolean {
    return showCommentActions(reply)
  }

  override fun onReplyClick(reply: Comment, host: Comment) {
    presenter.onWriteCommentEntryClick("comment_cell", reply)
  }

  /**
   * Shows the copy/delete/report action dialog for comment and returns true. If the recycler
   * view's context is not an Activity, it returns false without showing anything.
   */
  private fun showCommentActions(comment: Comment): Boolean {
    val activity = recyclerView.context as? Activity ?: return false
    // The ownership flag is computed once here and reused when a delete action is picked.
    val isCurrentUserComment = CommentImageBinder.isCurrentUserComment(comment)
    val dialog = CommentActions.createDialog(activity, isCurrentUserComment, comment.canDelete())

    dialog.setSelectListener(object : FeedbackDialog.ItemSelectListener {
      override fun onItemSelected(action: ActionItem) {
        // Copy puts comment.text on the clipboard as plain text with a null label.
        if (action == CommentActions.COPY) {
          val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
          clipboardManager.setPrimaryClip(ClipData.newPlainText(null, comment.text))
        } else if (action == CommentActions.DELETE) {
          // For the user's own comments, the delete dialog opens as DELETE_SELF in debug builds
          // and as NO otherwise. Other users' comments open it as DELETE_OTHER_USER.
          if (isCurrentUserComment) {
            presenter.showDeleteDialog(comment,
                if (AppConfig.IS_DEBUG) CommentDeleteDialogType.DELETE_SELF else CommentDeleteDialogType.NO)
          } else {
            presenter.showDeleteDialog(comment, CommentDeleteDialogType.DELETE_OTHER_USER)
          }
        } else if (action == CommentActions.REPORT) {
          presenter.reportComment(comment)
        } else {
          // An action that matches none of the three cases is logged to Crashlytics as a non-fatal
          // exception, and the dialog still closes.
          Crashlytics.logException(java.lang.Exception("CommentDetailViewHelper comment action dialog cannot match any case."))
        }

        // This runs after every branch, so the dialog closes on any selection.
        dialog.dismiss()
      }

    })
    dialog.show()

    return true
  }

  override fun onAvatarClick(comment: Comment) {
    // God comments record hot_comment, while other comments record a list name that differs
    // between debug and release builds. The value is put into eventHelper before openProfile is
    // called.
    val defaultPage = if (comment.isGodComment) {
      "hot_comment"
    } else {
      if (AppConfig.IS_DEBUG) "comment_detail_page_list" else "detail_page_comment_list"
    }
    eventHelper.put("enter_profile_click_by", defaultPage)
    presenter.openProfile(comment)
  }

  /**
   * comment_cell is the entry source passed for every reply started from a tapped comment or
   * reply.
   */
  override fun onReplyClick(comment: Comment) {
    presenter.onWriteCommentEntryClick("comment_cell", comment)
  }

  override fun onErrorClick() {
    // An error-row tap calls refresh rather than loadData.
    presenter.refresh()
  }

  override fun canReply(comment: Comment): Boolean {
    return showCommentActions(comment)
  }

  /**
   * Forwards the host's resume and pause to the logger built in init.
   */
  fun onResume() {
    commentList.onResume()
  }

  fun onPause() {
    commentList.onPause()
  }

  /**
   * Only asks the presenter to remove the comment with this id; nothing is loaded here.
   */
  fun loadCommentsAfter(commentId: Long) {
    presenter.removeCommentById(commentId)
  }
}

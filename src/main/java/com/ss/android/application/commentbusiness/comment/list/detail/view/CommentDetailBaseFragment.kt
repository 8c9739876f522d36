/*
 * Provides a base fragment for the comment-detail page. It acts as the CommentListView of a
 * CommentListPresenterImpl, which reads the host comment's data through a
 * CommentDetailDataProvider, and it passes the resulting items to a view delegate that draws them
 * into the subclass's RecyclerView. Subclasses supply the host comment, the RecyclerView and the
 * display type. Calls follow the lifecycle: the presenter is created in onAttach, event parameters
 * are set in onCreate, the delegate and presenter are wired in onViewCreated, and the presenter is
 * destroyed and EventBus unregistered in onDestroyView. While the view exists, EventBus events
 * pause or resume the delegate around the like list and react to block-user results.
 */
package com.ss.android.application.commentbusiness.comment.list.detail.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionGroup
import com.ss.android.application.app.core.Constants
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.detail.DetailEventHelper
import com.ss.android.application.article.detail.newdetail.comment.SimpleTextWriteCommentDialog
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.CommentListPresenter
import com.ss.android.application.commentbusiness.comment.list.CommentListView
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper
import com.ss.android.application.commentbusiness.comment.list.detail.view.CommentDetailViewHelper as CommentDetailViewDelegate
import com.ss.android.application.commentbusiness.comment.list.presenter.CommentListPresenterImpl
import com.ss.android.application.commentbusiness.likelist.LikeListPresenter
import com.ss.android.application.commentbusiness.likelist.LikeListPresenter.LikeListHost
import com.ss.android.commentcore.EnterCommentDetailEvent
import com.ss.android.commentcore.list.CommentListModel
import com.ss.android.commentcore.list.detail.CommentDetailDataProvider
import com.ss.android.commentcore.list.item.CommentListItem
import com.ss.android.coremodel.ItemType
import com.ss.android.coremodel.SpipeItem
import com.ss.android.framework.handler.MessageHandler
import com.bytedance.article.common.impression.ImpressionManager
import com.ss.android.framework.page.BaseFragmentPage
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.impression.ImpressionData
import com.ss.android.network.NetworkClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

abstract class CommentDetailBaseFragment : BaseFragmentPage(), DetailEventHelper.DetailEventListener,
    CommentListView, MessageHandler.ExtraListener {

    /**
     * Assigned in onAttach, so any use before attach throws.
     */
    private lateinit var presenter: CommentListPresenter

    companion object {
        const val KEY_HOST_COMMENT = "host_comment" // Bundle 参数
    }

    private lateinit var mCommentDetailViewHelper: CommentDetailViewDelegate
    /**
     * Built lazily, so the host comment is read only when impressions are first recorded. The key
     * is the host comment's group id. Missing event parameters default to "" (topic_id to "0"),
     * and a JSONException yields null extras.
     */
    private val mImpressionGroup: ImpressionGroup by lazy {
        object : ImpressionGroup() {
            override fun getKeyName(): String {
                return getHostComment().groupId.toString()
            }

            override fun getListType(): Int {
                return 2
            }

            override fun getExtra(): JSONObject? {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("group_id", getHostComment().groupId)
                    jsonObject.put("item_id", getHostComment().itemId)
                    jsonObject.put("aggr_type", getHostComment().aggrType)
                    jsonObject.put("impr_id", getEventParamHelper().get("impr_id", ""))
                    jsonObject.put("topic_id", getEventParamHelper().get("topic_id", "0"))
                    jsonObject.put("comment_click_by", getEventParamHelper().get("comment_click_by", ""))

                } catch (e: JSONException) {
                    e.printStackTrace()
                    return null
                }

                return jsonObject
            }

        }
    }

    // 是否可向上滑动
    protected fun canScrollUp(): Boolean {
        // A direction of -1 asks whether the list can still move toward its top, so false means
        // the first item is fully shown.
        return getRecyclerView().canScrollVertically(-1)
    }

  override val pageContext: BaseFragmentPage
    get() = this

  protected abstract fun getHostComment(): Comment

  /**
   * Resolved on first access, which happens in setupViews, so the parent chain and activity are
   * read only once the view exists.
   */
  protected val commentLikedUserListLauncher: LikeListPresenter by lazy {
    val likeListHost: LikeListHost = resolveLikeListHost()
    LikeListPresenter(likeListHost)
  }

  // 依次查找自身、父 Fragment、Activity 中的 LikeListHost
  private fun resolveLikeListHost(): LikeListHost {
    // Checks this fragment first, then walks up parent fragments and stops at the first one that
    // implements LikeListHost; the activity is used only if no fragment matches.
    val result = if (this is LikeListHost) {
      this
    } else {
      var nextParent = parentFragment
      var host: Any? = null
      while (host == null && nextParent != null) {
        if (nextParent is LikeListHost) {
          host = nextParent
        } else {
          nextParent = nextParent.parentFragment
        }
      }
      host ?: activity.takeIf { it is LikeListHost }

    } as? LikeListHost

    // The fallback host uses this fragment's child manager, container id 0 and no fullscreen.
    return result ?: object : LikeListHost {
      override val childManager: FragmentManager = this@CommentDetailBaseFragment.childFragmentManager

      override val containerId: Int = 0

      override val isFullscreen: Boolean = false

    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // A new presenter is created on every attach, so one instance never outlives the fragment's
    // attachment.
    presenter = CommentListPresenterImpl()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Set before setupViews and the EnterCommentDetailEvent report, so both the delegate and the
    // report see these positions.
    eventParamHelper.put("comment_view_position", "comment_detail")
    eventParamHelper.put("report_position", "comment_detail")
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setupViews(view)

    // 打开评论详情页事件
    EnterCommentDetailEvent(getHostComment(), eventParamHelper).report()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The isRegistered check keeps unregister from running when setupViews never registered this
    // fragment.
    presenter.destroy()

    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
  }

  private fun setupViews(view: View) {
    // RecycleView 布局
    val displayType = getDisplayType() ?: CommentListDisplayType.NORMAL

    // 设置评论数据
    mCommentDetailViewHelper = CommentDetailViewDelegate(
      this,
      getRecyclerView(),
      displayType,
      ImpressionManager<ImpressionData>(),
      mImpressionGroup, "comment_detail", eventParamHelper,
      commentLikedUserListLauncher
    )

    // The delegate exists before attachView, and it receives the presenter only afterwards.
    // Auto-loading is enabled last, once both sides are wired.
    presenter.attachView(
      this,
      createDataProvider(),
      eventParamHelper,
      displayType
    )

    mCommentDetailViewHelper.setPresenter(presenter)
    presenter.setAutoLoadEnabled(true)

    // EventBus
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
  }

  private fun createDataProvider(): CommentListModel {
    // context!! requires the fragment to be attached, which holds while onViewCreated runs.
    return CommentDetailDataProvider(
      context!!,
      Constants.API_HOST_I,
      Constants.API_VERSION,
      NetworkClient.getInstance(),
      getHostComment()
    )
  }

  // 配置一些基础参数
  protected abstract fun getRecyclerView(): RecyclerView

  protected abstract fun getDisplayType(): CommentListDisplayType?

  override fun bindData(data: Collection<CommentListItem>, selectedCommentIndex: Int) {
    // An index of -1, the interface default, is forwarded unchanged to the delegate.
    mCommentDetailViewHelper.submitData(data, selectedCommentIndex)
  }

  override fun showWriteCommentDialog(position: String, replyTarget: Comment?) {
    val dialog = SimpleTextWriteCommentDialog()
    val arguments = this.arguments
    // Event parameters are written into this fragment's own arguments Bundle, and that same Bundle
    // object is then handed to the dialog.
    eventParamHelper.toBundle(arguments)
    dialog.arguments = arguments
    // Without a reply target the dialog replies to the host comment.
    dialog.showWithReplyTarget(
      childFragmentManager, position,
      replyTarget ?: getHostComment()
    )
  }

  override fun handleMsg(message: Message?) {
    if (!isAdded) {
      return
    }
  }

  override fun getSpipeItem(): SpipeItem {
    // Identifies the page as a BUZZ item built from the host comment's group, item and aggregation
    // ids.
    return SpipeItem(
      ItemType.BUZZ,
      getHostComment().groupId,
      getHostComment().itemId,
      getHostComment().aggrType
    )
  }

  override fun showComment(comment: Comment) {
    throw RuntimeException()
  }

  override val hostActivity: Activity?
    get() = activity

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onLikeListShow(event: CommentDetailViewHelper.LikeListShowEvent) {
    // Pauses the delegate while the like list is shown; onLikeListDismiss resumes it.
    mCommentDetailViewHelper.onPause()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onLikeListDismiss(event: CommentDetailViewHelper.LikeListDismissEvent) {
    mCommentDetailViewHelper.onResume()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onBockUserResultEvent(event: BlockUserResultEvent?) {
    // Ignores a missing event, a fragment no longer added and a failed block request. Of the
    // successful requests, only a block (not an unblock) asks the delegate to act for that user
    // id.
    if (event == null) {
      return
    }
    if (!isAdded) {
      return
    }
    if (!event.isSuccess) {
      return
    }
    if (event.isBlocked) {
      mCommentDetailViewHelper.loadCommentsAfter(event.userId)
    }
  }
}

/*
 * Shows a post's images in a full-screen pager, with a toolbar for commenting, liking, saving and
 * sharing that post. In onCreate the intent is read, the layout is set, and the view model is
 * created on first access, which starts loading articles. Each article it emits refills the two
 * image lists that the pager adapter holds, then rebinds the share, like and toolbar helpers to
 * the resolved article. The background alpha sets both the backdrop and the fade of the header and
 * bottom bars, during the enter animation and through ViewerAlphaListener. EventBus keeps the
 * comment count in sync and closes the screen when its article is hidden; resume and pause time
 * the stay event.
 */
package com.ss.android.application.app.opinions.imageviewer

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alvabex.touchtileimageview.CatchExceptionViewPager
import androidx.viewpager.widget.ViewPager
import com.ss.android.action.event.DiggBuryEvent
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.app.event.HideArticleEvent
import com.ss.android.application.app.opinions.detail.OpinionDetailViewModel
import com.ss.android.application.app.opinions.init.OpinionHooksRegistry
import com.ss.android.framework.statistic.event.AppEvents.EnterPageEvent
import com.ss.android.framework.statistic.event.AppEvents.FavorEvent
import com.ss.android.framework.statistic.event.AppEvents.LikeEvent
import com.ss.android.framework.statistic.event.AppEvents.StayPageEvent
import com.ss.android.framework.statistic.event.AppEvents.UnfavorEvent
import com.ss.android.framework.statistic.event.AppEvents.UnlikeEvent
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.DiggBuryHelper
import com.ss.android.application.article.detail.DetailToolbarView
import com.ss.android.application.article.detail.RepinChangedEvent
import com.ss.android.application.article.detail.newdetail.ArticleCommentMatcher
import com.ss.android.application.article.detail.newdetail.comment.ArticleCommentInfo
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.detail.newdetail.comment.SimpleTextWriteCommentDialog
import com.ss.android.application.article.favor.FavorHelper
import com.ss.android.application.article.feed.FeedState
import com.ss.android.application.article.liked.LikeHelper
import com.ss.android.application.article.share.ArticleShareHelper
import com.ss.android.application.commentbusiness.CommentIdentity
import com.ss.android.application.commentbusiness.comment.CommentInfo
import com.ss.android.article.whatshot.R
import com.ss.android.detailaction.ActionParam
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.framework.statistic.event.EventV3
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.base.page.slideback.ImmersedStatusBarHelper
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.VectorImageHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OpinionImageViewerActivity : AbsActivity(), View.OnClickListener, ViewerAlphaListener,
  DetailToolbarView.ToolbarListener, CommentInfo.CommentInfoProvider {
  /**
   * These lazy lookups must not be read before setContentView runs in onCreate, because lazy keeps
   * its first result and would keep a failed lookup.
   */
  private val pager by lazy { findViewById<CatchExceptionViewPager>(R.id.view_pager) }
  /**
   * Index of the page on screen. It starts from the intent, the page listener updates it, and
   * onArticleChanged uses it to restore the pager and the index text.
   */
  private var position = 0
  private val tips by lazy { findViewById<SSTextView>(R.id.opinion_image_index_tips) }
  private var groupId: Long = 0

  private var fromArticleDetail = false
  /**
   * Guards playEnterAnimation, so later article emissions do not replay the fade.
   */
  private var animationStarted = false
  /**
   * Set in onResume and reset to 0 in onPause; sendStayEvent measures from it.
   */
  private var mResumeTime: Long = 0
  private var mArticle: Article? = null
  /**
   * Built on the first comment icon click outside the detail pages, then reused. The feed state is
   * saved only on that first click.
   */
  private var mRepostEntry: CellRef? = null

  /**
   * Running comment count, used as the base when an event reports only a delta.
   */
  private var mCommentCount: Int = 0
  private var enterFrom: String? = ""

  private val opinionImageHeader by lazy { findViewById<ViewGroup>(R.id.opinion_image_detail_header) }
  private val opinionImageBottom by lazy { findViewById<ViewGroup>(R.id.opinion_image_detail_bottom) }
  private val opinionImageDetailClose by lazy { findViewById<SSImageView>(R.id.opinion_image_detail_close) }
  private val opinionPopIcon by lazy { findViewById<SSImageView>(R.id.opinion_image_detail_head_more) }
  private val opinionImageToolBar by lazy { findViewById<DetailToolbarView>(R.id.opinion_image_viewer_tool_bar) }
  private val mActionHelper: BatchActionHelper by lazy { BatchActionHelper(this, AppCore.getInstance()) }
  private val mDiggBuryHelper: DiggBuryHelper by lazy { DiggBuryHelper(this) }
  private val mArticleShareHelper: ArticleShareHelper by lazy {
    ArticleShareHelper(this, eventParamHelper, mActionHelper, 200)
  }
  private val rootView by lazy { findViewById<ViewGroup>(R.id.root_view) }
  private val immersedStatusBarHelper: ImmersedStatusBarHelper? by lazy { createStatusBarHelper() }
  /**
   * The first access, from observeViewModel in onCreate, reads list type (default 0) and data key
   * (default empty) from the intent and calls loadArticles once. Later accesses return the same
   * model without reloading.
   */
  private val viewModel: OpinionDetailViewModel by lazy {
    val listType = intent.getIntExtra("list_type", 0)
    val listDataKey = intent.getStringExtra("article_list_data_key") ?: ""
    val model = ViewModelProviders.of(this).get(OpinionDetailViewModel::class.java)
    model.loadArticles(listType, listDataKey)
    model
  }
  /**
   * Ensures the enter event is sent once per activity instance, while a stay event goes out on
   * every pause.
   */
  private var firstResume = true

  /**
   * Both lists are handed to the adapter by reference in setupViews. onArticleChanged changes them
   * in place and then calls notifyDataSetChanged, so the adapter is never replaced.
   */
  private val imageInfoList: MutableList<Any> = ArrayList()
  private val galleryItems: MutableList<Any> = arrayListOf()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must run before setupViews, because the adapter is built with the starting position.
    parseIntent()
    immersedStatusBarHelper?.setStatusBarColor(R.color.transparent)
    setContentView(R.layout.opinion_image_viewer_activity)
    setupViews()
    observeViewModel()
    rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.B0_test))
    // Starts fully opaque with the header and bottom bars visible; playEnterAnimation later drives
    // the alpha from 0 when data arrives.
    setBackgroundAlpha(1.0f)
    // EventBus throws if the same subscriber registers twice, hence the check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
  }

  private fun parseIntent() {
    groupId = intent.getLongExtra("group_id", 0L)
    position = intent.getIntExtra("position", 0)
    enterFrom = intent.getStringExtra("enter_from")
    fromArticleDetail = TextUtils.equals(enterFrom, "article_detail")
  }

  private fun createStatusBarHelper(): ImmersedStatusBarHelper {
    val config = ImmersedStatusBarHelper.Builder()
      .setUseImmersed(true)
      .setFitsSystemWindows(true)
      .setLightStatusBar(false)
      .setShowStatusBarShadow(false)
      .setTranslucentStatusBar(true)
    val helper = ImmersedStatusBarHelper(this, config)
    helper.setup()
    return helper
  }

  private fun setupViews() {
    pager.adapter = ImageViewerPagerAdapter(supportFragmentManager, imageInfoList, galleryItems, position)
    pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      // Keeps position and the "n/total" tip in step with swipes.
      override fun onPageSelected(index: Int) {
        position = index
        tips.text = formatIndexText(index)
      }

      override fun onPageScrolled(index: Int, offset: Float, offsetPixels: Int) {
      }

      override fun onPageScrollStateChanged(state: Int) {
      }
    })
    opinionImageToolBar.setStyle(1)
    opinionImageToolBar.setDividerVisible(false)
    opinionImageToolBar.setClickCallback(this)
    opinionImageToolBar.isClickable = true
    opinionPopIcon.setOnClickListener(this)
    opinionImageDetailClose.setOnClickListener(this)
  }

  private fun observeViewModel() {
    // If getArticleData returns null, nothing is observed and the pager stays empty.
    viewModel.getArticleData()?.observe(this, Observer { onArticleChanged(it) })
  }

  /**
   * Null emissions are ignored completely, so the helpers keep their earlier article.
   */
  private fun onArticleChanged(articleData: CellRef?) {
    articleData ?: return
    var article: Article? = articleData.article
    // a repost shows the images of the original post
    article?.mRepostArticle?.let { article = it }

    mArticle = article

    mArticle?.let { au ->
      if (fromArticleDetail) {
        au.mArticleDetail?.imageList?.let {
          imageInfoList.clear()
          imageInfoList.addAll(it)
        }
        galleryItems.clear()
        au.mArticleDetail?.galleryList?.forEach { galleryItem -> galleryItems.add(galleryItem.imageInfo) }
      } else {
        au.mImageInfoList?.let {
          imageInfoList.clear()
          imageInfoList.addAll(it)
        }
        galleryItems.clear()
        au.mGallery?.forEach { it.imageInfo?.run { galleryItems.add(this) } }
      }
      // Example: 3 gallery items and 5 thumbnails means the gallery is replaced by the 5
      // thumbnails and an error is reported. With 5 gallery items and 3 thumbnails the 5 pages
      // stay, but the error is still reported.
      val originSize = galleryItems.size
      val thumbnailSize = imageInfoList.size
      if (originSize != thumbnailSize) {
        // fall back to the thumbnails when the gallery has fewer images
        if (originSize < thumbnailSize) {
          galleryItems.clear()
          galleryItems.addAll(imageInfoList)
        }
        ErrorReporter.reportException(RuntimeException("Unexpected gallery field from api, originSize=$originSize thumbnailSoize=$thumbnailSize groupId=${au.mGroupId}"))
      }
      // Set only after the lists are filled, so the total in the tip reflects the new gallery
      // size.
      tips.text = formatIndexText(position)
      pager.currentItem = position
      playEnterAnimation()
      pager.adapter?.notifyDataSetChanged()
    }

    // This runs even when mArticle is null, which binds the helpers to a null article.
    EventParamUtils.putItemIdInfo(eventParamHelper, article)
    mArticleShareHelper.setShareScene(articleData.shareScene)

    mArticleShareHelper.setArticle(article)
    mDiggBuryHelper.setActionHelper(mActionHelper)
    mDiggBuryHelper.setArticle(article)
    opinionImageToolBar.bindArticle(article)
    mCommentCount = article?.mCommentCount ?: 0
  }

  override fun onContentChanged() {
    super.onContentChanged()
    immersedStatusBarHelper?.onContentChanged()
  }

  /**
   * Clears the fragment's static callback so it no longer refers to this destroyed activity.
   */
  override fun onDestroy() {
    super.onDestroy()
    try {
      OpinionImageViewerFragment.sharedCallback = null
    } catch (e: Exception) {
      e.printStackTrace()
    }
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
  }

  /**
   * The total comes from galleryItems. Example: index 0 with 4 gallery items gives "1/4".
   */
  private fun formatIndexText(index: Int): String = "${index + 1}/${galleryItems.size}"

  override fun setBackgroundAlpha(alpha: Float) {
    // Example: alpha 0.5 gives a background alpha of 127, and the header and bottom bars get
    // remapAlpha(0.5) = 0.5.
    val backgroundAlpha = (255 * alpha).toInt()

    rootView.background?.alpha = backgroundAlpha

    val remapAlpha = remapAlpha(alpha)

    opinionImageHeader.alpha = remapAlpha
    opinionImageBottom.alpha = remapAlpha
  }

  override fun onWriteCommentClick() {
    eventParamHelper.put("publish_post_icon_click_event_click_by", "comment_area_repost")
    eventParamHelper.put("publish_post_icon_click_event_content_type", "comment_repost")
    val dialog = SimpleTextWriteCommentDialog()
    // Reads the cell again and resolves a repost the same way onArticleChanged does, so the dialog
    // targets the original post.
    var item: Article? = viewModel.getArticleData()?.value?.article
    item?.mRepostArticle?.let { item = it }
    dialog.arguments = CommentArgsFactory.create(null, item)
    dialog.show(supportFragmentManager, "")
  }

  private fun isFromDetailPage(): Boolean {
    return enterFrom == "opinion_detail" || enterFrom == "article_detail"
  }

  /**
   * Opened from a detail page, it returns a result asking the caller to show comments and closes.
   * Otherwise it opens the write dialog when there are no comments, or the detail page through the
   * hooks.
   */
  override fun onCommentIconClick() {
    if (isFromDetailPage()) {
      val intent = Intent()
      intent.putExtra("is_to_view_comment", true)
      setResult(Activity.RESULT_OK, intent)
      finish()
    } else {
      // Does nothing until the view model has emitted a cell.
      val cellRef = viewModel.getArticleData()?.value ?: return
      if (mArticle == null) {
        ErrorReporter.logException(RuntimeException("Unexpected Null Reposted Article!"))
        return
      }
      if (mArticle?.mCommentCount == 0) {
        onWriteCommentClick()
        return
      }
      // 1 is the recent list type
      val listType: Int = viewModel.getListTypeData().value ?: 1
      if (mRepostEntry == null) {
        // Keeps the feed cell's category and type but wraps the resolved article. It is saved as a
        // one-article feed state under the list type and item key, for the detail page to load.
        mRepostEntry = CellRef(cellRef.category, cellRef.cellType, mArticle?.mBehotTime ?: 0L, mArticle)
        val feedState = FeedState()
        feedState.count = 0
        feedState.articles = listOf(mRepostEntry)
        AppCore.getInstance().saveFeedState(feedState, listType, mArticle?.itemKey ?: "")
      }
      OpinionHooksRegistry.hooks.openDetail(
        this,
        mRepostEntry!!,
        eventParamHelper ?: EventParamHelper("OpinionBodyRepostDoubleImageView"),
        true,
        listType,
        null
      )
    }
  }

  /**
   * Toggles the saved state locally first, posts RepinChangedEvent, adjusts the count, sends the
   * statistic, then queues the batch action.
   */
  override fun onFavorClicked(viewSection: String) {
    val article = mArticle ?: return
    article.mUserRepin = !article.mUserRepin
    EventBus.getDefault().post(RepinChangedEvent(article.mItemId, article.mUserRepin))
    // item action codes: 4 = repin, 5 = unrepin
    val action: Int
    if (article.mUserRepin) {
      ToastUtils.show(
        VectorImageHelper.getTintedDrawable(BaseApplication.getInstance(), R.drawable.vector_doneicon_popup_textp, Color.WHITE),
        R.string.action_forall_saved,
        Toast.LENGTH_SHORT
      )
      article.mRepinCount++
      action = 4
      FavorHelper.onFavorChanged(true, article)
      val event = FavorEvent()
      event.mViewSection = viewSection
      val helper = EventParamHelper(eventParamHelper, javaClass.name)
      helper.put("favor_position", viewSection)
      StatisticManager.sendEvent(BaseApplication.getInstance(), event.toV3(helper))
    } else {
      // Floored at 0. Example: a count of 0 that is unsaved becomes -1 and is reset to 0.
      article.mRepinCount--
      if (article.mRepinCount < 0) {
        article.mRepinCount = 0
      }
      action = 5
      FavorHelper.onFavorChanged(false, article)
      val event = UnfavorEvent()
      event.mViewSection = viewSection
      val helper = EventParamHelper(eventParamHelper, javaClass.name)
      helper.put("favor_position", viewSection)
      StatisticManager.sendEvent(BaseApplication.getInstance(), event.toV3(helper))
    }
    AppCore.getInstance().setFavorChangedTime(System.currentTimeMillis())
    val accounts = AccountSession.getInstance().loggedInPlatforms
    // Logged-in platforms are passed only when saving, and as null when the list is empty.
    if (article.mUserRepin) {
      mActionHelper.addAction(action, article, if (accounts.isEmpty()) null else accounts)
    } else {
      mActionHelper.addAction(action, article)
    }
  }

  override fun onDigToggled() {
    try {
      // The like event and broadcast go out only when handleDigg reports a change. Exceptions are
      // logged and not rethrown.
      if (mDiggBuryHelper.handleDigg(true, false)) {
        onDiggChanged()
      }
    } catch (e: Exception) {
      ErrorReporter.logException(e)
    }
  }

  override fun onShareClick() {
    // For any other entry, click_by keeps whatever value the helper already holds.
    when (enterFrom) {
      "opinion_detail" -> eventParamHelper.put("publish_post_icon_click_event_click_by", "detail_repost")
      "opinion_feed" -> eventParamHelper.put("publish_post_icon_click_event_click_by", "channel_repost")
    }
    eventParamHelper.put("publish_post_icon_click_event_content_type", "repost")
    mArticle?.let {
      mArticleShareHelper.shareArticleAt(it, EventV3.SharePositionV1.DETAIL_PAGE_REPOST, 3)
    }
  }

  override fun onShareItemClick(channel: Int) {
    mArticle?.let {
      mArticleShareHelper.prepareShare(it, channel, EventV3.SharePositionV1.DETAIL_PAGE_TOOLBAR)
    }
  }

  override fun onClick(view: View?) {
    when (view?.id) {
      R.id.opinion_image_detail_close -> onBackPressed()
      R.id.opinion_image_detail_head_more -> showSharePanel(EventV3.SharePositionV1.DETAIL_PAGE_TITLEBAR)
    }
  }

  private fun showSharePanel(sharePosition: ActionParam) {
    mArticle?.let {
      mArticleShareHelper.shareArticle(it, sharePosition)
    }
  }

  /**
   * Before any article has loaded, it logs the error and falls back to group id 0.
   */
  override val info: CommentInfo get() {
    mArticle?.let {
      return ArticleCommentInfo(it.mGroupId)
    }
    ErrorReporter.logException(RuntimeException("Unexpected Null Article!"))
    return ArticleCommentInfo(0L)
  }

  private fun onDiggChanged() {
    val article = mArticle ?: return
    eventParamHelper.put("like_by", "click_button")
    eventParamHelper.put("action_position", "tool_bar")
    // mUserDigg already holds the toggled state from handleDigg here.
    LikeHelper.onLikeChanged(article.mUserDigg, article)
    if (article.mUserDigg) {
      StatisticManager.sendEvent(BaseApplication.getInstance(), LikeEvent().toV3(eventParamHelper))
    } else {
      StatisticManager.sendEvent(BaseApplication.getInstance(), UnlikeEvent().toV3(eventParamHelper))
    }
    // Posted sticky, so subscribers that register later still receive the latest like state.
    EventBus.getDefault().postSticky(
      DiggBuryEvent(
        article.mGroupId,
        article.mItemId,
        article.mUserDigg,
        article.mDiggCount,
        article.mUserBury,
        article.mBuryCount,
        OpinionImageViewerActivity::class.java.simpleName
      )
    )
  }

  private fun playEnterAnimation() {
    if (animationStarted) {
      return
    }
    animationStarted = true
    // A 200 ms linear fade. Through remapAlpha, the bars start to appear when the backdrop reaches
    // 0.3 and are fully shown at 0.7.
    val animator = ValueAnimator.ofFloat(0f, 1f)
    animator.duration = 200L
    animator.addUpdateListener {
      setBackgroundAlpha(it.animatedValue as Float)
    }
    animator.start()
  }

  /**
   * Example: mCommentCount 10 and an event with count -1 and delta 2 gives 12. The resolved count
   * is written back onto the event object and into the view model's cell article.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onCommentListCountUpdatedEvent(event: CommentIdentity?) {
    if (event != null && ArticleCommentMatcher.isSameArticleGroup(mArticle, event)) {
      // a negative count means only the change is known
      if (event.commentCount < 0) {
        event.commentCount = mCommentCount + event.delta
      }
      mCommentCount = event.commentCount
      viewModel.getArticleData()?.value?.article?.let {
        it.mCommentCount = mCommentCount
        viewModel.updateArticle(it)
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onHideArticle(event: HideArticleEvent) {
    val key = event.article.itemKey
    // Compares against the cell's own article key, not the resolved original in mArticle.
    if (key == viewModel.getArticleData()?.value?.article?.itemKey) {
      super.finish()
    }
  }

  private fun sendStayEvent() {
    val duration = System.currentTimeMillis() - mResumeTime
    // A negative duration, such as one caused by a clock change, counts as 0. Milliseconds become
    // seconds, so 2500 ms is reported as 2.5.
    val stayTime = if (duration < 0L) 0L else duration
    val event = StayPageEvent()
    event.mStayTime = stayTime.toDouble() / 1000
    StatisticManager.sendEvent(BaseApplication.getInstance(), event.toV3(eventParamHelper))
  }

  private fun sendEnterEvent() {
    StatisticManager.sendEvent(EnterPageEvent(eventParamHelper).toV3(eventParamHelper))
  }

  override fun onResume() {
    super.onResume()
    mResumeTime = System.currentTimeMillis()
    if (firstResume) {
      sendEnterEvent()
      firstResume = false
    }
  }

  override fun onPause() {
    super.onPause()
    sendStayEvent()
    mResumeTime = 0L
  }

  override fun onBackPressed() {
    var handled = false
    // Each OpinionImageViewerFragment found gets its own onBackPressed after an OK result is set.
    // The activity's own back runs only when no such fragment exists. This result has no
    // is_to_view_comment extra, unlike the one from onCommentIconClick.
    supportFragmentManager?.fragments?.forEach { fragment ->
      (fragment as? OpinionImageViewerFragment)?.let {
        setResult(Activity.RESULT_OK, Intent())
        it.onBackPressed()
        handled = true
      }
    }
    if (!handled) {
      setResult(Activity.RESULT_OK, Intent())
      super.onBackPressed()
    }
  }

  // header and bottom bar only show once the background is mostly opaque
  private fun remapAlpha(alpha: Float): Float {
    // Example: alpha 0.3 maps to 0, 0.5 maps to 0.5, and 0.7 or more maps to 1.
    val mapped = alpha * 2.5f - 0.75f
    if (mapped < 0) {
      return 0.0f
    }
    if (mapped > 1) {
      return 1.0f
    }
    return mapped
  }
}

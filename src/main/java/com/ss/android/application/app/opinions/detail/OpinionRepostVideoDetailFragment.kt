/*
 * Shows a detail page for a repost whose embedded article has a video: it binds the repost into a
 * large-image body view and drives an embedded player for the inner article. An activity-scoped
 * view model loads articles from the intent extras on first access and publishes a CellRef. The
 * observer rebinds the body on every update, but sizes the player area, picks a controller and
 * launches it only on the first delivery. Lifecycle callbacks register with EventBus while resumed
 * and pass resume, pause and release on to the controller. Comment events open or remove a comment
 * dialog, and fullscreen changes save and later restore the scroll offset.
 */
package com.ss.android.application.app.opinions.detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.DetailCallback
import com.ss.android.application.app.statistics.events.ArticleStatisticEvent
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostLargeImageView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentActivity
import com.ss.android.application.article.feed.FeedState
import com.ss.android.application.article.feed.view2.ArticleItemViews
import com.ss.android.application.article.share.ArticleShareHelper2
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.application.article.video.VideoController
import com.ss.android.application.article.video.VideoLaunchParams
import com.ss.android.application.article.video.event.CommentClickEvent
import com.ss.android.application.article.video.event.VideoCommentCloseEvent
import com.ss.android.application.article.video.view.CommentDialogFragment
import com.ss.android.coremodel.ItemIdInfo
import com.ss.android.detailaction.ActionData
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.event.StatEvent
import com.ss.android.framework.statistic.event.StatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.ui.coordinatescroll.CoordinateScrollLinearLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OpinionRepostVideoDetailFragment : OpinionDetailBaseFragment(), DetailCallback {


  /**
   * Scoped to the host activity, so it is shared with that activity's other fragments. First
   * access reads "list_type" (default 1) and "article_list_data_key" (default empty) and starts
   * loading. A lazy first read while detached caches null for good.
   */
  private val viewModelLazy = lazy {
    activity?.let {
      val listType = it.intent?.getIntExtra("list_type", 1) ?: 1
      val articleDataKey = it.intent?.getStringExtra("article_list_data_key") ?: ""
      ViewModelProviders.of(it).get(OpinionDetailViewModel::class.java).apply {
        loadArticles(listType, articleDataKey)
      }
    }
  }

  private val mLargeImageHolder = ArticleItemViews()
  private lateinit var mBodyView: OpinionBodyRepostLargeImageView

  private val mBatchActionHelper = BatchActionHelper(BaseApplication.getInstance(), AppCore.getInstance())

  private var mCommentFragment: CommentDialogFragment? = null
  private var mArticle: Article? = null
  /**
   * Skips rebinding on the first onResume, because the observer's first delivery already sets up
   * the video.
   */
  private var mFirstResume = true
  /**
   * Guards the one-time player setup in ArticleRepostObserver; it is never reset, so setup happens
   * once per fragment instance.
   */
  private var mDataLoaded = false
  private var mVideoController: VideoController? = null
  /**
   * Computed by updateLargeImageHeight and used when the action container has not been measured
   * yet.
   */
  private var mLargeImageHeight = 0

  /**
   * Scroll offset captured on entering fullscreen and restored after leaving it.
   */
  private var mScrollY = 0

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                             savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.opinion_repost_video_detail_fragment, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindViews(view = view)
    getViewModel()?.getArticleData()?.observe(viewLifecycleOwner, ArticleRepostObserver(getViewModel()!!, this))
  }

  private fun bindViews(view: View) {
    mBodyView = view.findViewById(R.id.opinion_repost_video_detail_body_view)
    mBodyView.mEventParamHelper = EventParamHelper(eventParamHelper, mBodyView::class.java.simpleName)
  }

  private class ArticleRepostObserver(
      private val viewModel: OpinionDetailViewModel,
      private val fragment: OpinionRepostVideoDetailFragment) : Observer<CellRef> {

    override fun onChanged(t: CellRef) {
      onArticleChanged(t)
    }

    /**
     * Needs the inner repost article; when it is null the problem is reported and nothing is
     * bound. The order matters: the height is computed before setupVideo falls back to it, and
     * bindVideo assigns the controller that setupVideo uses.
     */
    fun onArticleChanged(article: CellRef) {
      val repostArticle = article.article?.mRepostArticle
      if (repostArticle == null) {
        ErrorReporter.report(Throwable("Unexpected Null Article!"))
        return
      }
      fragment.mArticle = repostArticle
      fragment.mBodyView.bindDataWithRequestCode(
          article,
          fragment.mLargeImageHolder,
          viewModel.getListTypeData().value ?: 1,
          1000
      )
      if (!fragment.mDataLoaded) {
        fragment.mDataLoaded = true
        fragment.updateLargeImageHeight(repostArticle)
        fragment.bindVideo(repostArticle)
        fragment.setupVideo(repostArticle)
      }
    }
  }

  /**
   * Branch order matters. A YouTube-type video on a wide-enough screen takes the first branch, and
   * a narrow one falls to the second because && binds tighter than ||. If no branch matches,
   * mVideoController keeps its previous value, which is null on the first call.
   */
  private fun bindVideo(article: Article) {
    val video = article.mVideo
    when {
      video.isYoutubeType && VideoCenter.isWideEnough(context) ->
        mVideoController = VideoCenter.getInstance().createPlayerFor(0)
      video.isYoutubePs || video.isYoutubeType && !VideoCenter.isWideEnough(context) ->
        mVideoController = VideoCenter.getInstance().createPlayerFor(4)
      video.isFacebook || video.isYoutubeLeech -> mVideoController = VideoCenter.getInstance().createPlayerFor(2)
      video.isNative || video.isNativeEncrypt || video.isLeech -> mVideoController = VideoCenter.getInstance().createPlayerFor(2)
      video.isGif || video.isGifEncrypt -> mVideoController = VideoCenter.getInstance().createPlayerFor(3)
      video.isDailymotion -> mVideoController = VideoCenter.getInstance().createPlayerFor(7)
    }
  }

  override fun onResume() {
    super.onResume()
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
    mVideoController?.let {
      val article = mArticle
      if (mFirstResume) {
        mFirstResume = false
      } else if (it.isInitialState && article != null) {
        bindVideo(article)
        setupVideo(article)
      }
      it.onHostResume(activity)
    }
  }

  override fun onPause() {
    super.onPause()
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
    mVideoController?.let {
      // The controller is only told about the pause once it has left its initial state.
      if (!it.isInitialState) {
        it.onHostPause(activity)
      }
    }
  }

  override fun onStop() {
    super.onStop()
    // The global VideoCenter player and this controller are released only when the activity is
    // finishing, not on an ordinary stop.
    if (activity?.isFinishing == true) {
      VideoCenter.getInstance().release(true)
      mVideoController?.release(true)
    }
  }


  private fun setupVideo(article: Article) {
    val videoParams = VideoLaunchParams.Builder()
        .setActionContainer(mBodyView.mLargeImageLayoutVal?.actionContainer)
        .setContainer(mBodyView.mLargeImageLayoutVal?.actionContainer)
        .setFullScreenContainer(getViewModel()?.rootViewData?.value)
        .setMode(9)
        .setVideoInfo(article.mVideo.type, article.mVideo.site, "video")
        .setClickListener(mVideoClickListener)
        .setLandscapeEnable(article.mVideo.landscapeEnable)
        .setTitleView(mBodyView.mLargeImageLayoutVal?.moreIcon)
        .setFragment(this)
        .setPlayerListener(mPlayStateListener)
        .build()

    // Posting defers the work until after layout, so the measured container height can be used. If
    // the height is still 0, the precomputed mLargeImageHeight is used instead. The width is the
    // screen width minus 32dp, as in updateLargeImageHeight.
    mLargeImageHolder.actionContainer.post {
      mVideoController?.let { videoController ->
        videoController.init(activity, videoParams)
        videoController.setLogCallback(this, article)

        val actionContainer = mLargeImageHolder.actionContainer
        val height = if (actionContainer.height > 0)
          actionContainer.height
        else
          mLargeImageHeight
        videoController.loadVideo(article, ViewUtils.getScreenWidth(BaseApplication.getInstance()).toInt() - ViewUtils.dp2px(32f).toInt(), height, false, null)
      }
    }
  }

  private val mPlayStateListener = object : VideoController.PlayerListener {
    override fun onFullscreenChanged(isFullscreen: Boolean) {
      updateScrollPosition(isFullscreen)
    }
  }

  /**
   * The height scales the video's aspect ratio to the card width, with integer division, and is
   * capped at a square. For example, a 1080px screen at density 3 gives 1080 - 96 = 984. A
   * 1920x1080 video gives 1080*984/1920 = 553, a 720x1280 portrait video gives 1749, which is
   * capped to 984, and a missing size gives 984*9/16 = 553.
   */
  fun updateLargeImageHeight(article: Article?) {
    val screenWidth = ViewUtils.getScreenWidth(context).toInt() - ViewUtils.dp2px(32f).toInt()
    mLargeImageHeight = if (article != null && article.mVideo.height != 0 &&
        article.mVideo.width != 0) {
      article.mVideo.height * screenWidth / article.mVideo.width
    } else {
      //Fallback to 16:9
      screenWidth * 9 / 16
    }
    val maxHeight = screenWidth
    mLargeImageHeight = mLargeImageHeight.coerceAtMost(maxHeight)
  }

  override fun shouldRetainState(): Boolean {
    // Returns the controller's back-press result, or false when there is no controller.
    return mVideoController?.onBackPressed() ?: false
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onCommentClickEvent(event: CommentClickEvent) {
    val currentActivity = AppCore.getInstance().currentActivity
    // EventBus delivers to every registered subscriber, so only the fragment whose activity is in
    // the foreground handles the event.
    if (currentActivity != activity) {
      return
    }

    val article = event.article
    val intent = Intent(activity, CommentActivity::class.java)
    intent.putExtra("list_type", 1 /*listType*/)
    intent.putExtra("section", "comment")
    // The keyboard opens straight away only when the article has no comments yet.
    intent.putExtra("show_keyboard", article.mCommentCount <= 0)

    val list = ArrayList<CellRef>()
    val cellRef = CellRef(0)
    cellRef.article = article
    list.add(cellRef)

    val feedState = FeedState()
    feedState.count = 0
    feedState.articles = list

    // The comment screen reads a feed state holding just this article, saved under list type 1 and
    // key "0".
    AppCore.getInstance().saveFeedState(feedState, 1, "0")
    // Fullscreen playback is paused while the dialog is open; onVideoCommentCloseEvent resumes it.
    mVideoController?.takeIf { it.isFullScreen }?.let {
      it.pause()
    }

    intent.putExtra("detail_view", event.detailView)
    val newCommentFragment = CommentDialogFragment.newInstance(intent)
    mCommentFragment = newCommentFragment

    // When the event carries an arguments wrapper, it wraps the intent extras; otherwise the
    // extras are used as they are.
    event.argumentsWrapper?.let {
      newCommentFragment.arguments = it.wrap(intent.extras)
    } ?: kotlin.run {
      newCommentFragment.arguments = intent.extras
    }

    newCommentFragment.show(childFragmentManager.beginTransaction(), javaClass.simpleName)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onVideoCommentCloseEvent(event: VideoCommentCloseEvent) {
    val currentActivity = AppCore.getInstance().currentActivity
    if (currentActivity != activity) {
      return
    }
    mCommentFragment?.let {
      childFragmentManager.beginTransaction().apply {
        remove(it)
        commit()
      }
    }

    // Mirrors the pause in onCommentClickEvent: playback resumes only in fullscreen, with a dark
    // status bar.
    if (mVideoController?.isFullScreen == true) {
      mVideoController?.play()
      StatusBarUtils.setLightStatusBar(activity, false)
    }
  }

  private val mVideoClickListener = object : VideoController.PlayerClickListener() {
    override fun onClick(v: View) {
      when {
        // Clicks on the settings buttons, and on views not tagged with ActionData, are ignored.
        // Any other click starts a share using the tag's action id, or the default action param.
        v.id == R.id.video_setting
            || v.id == R.id.fullscreen_video_setting -> return
        v.tag !is ActionData -> return
        else -> {
          val article = getViewModel()?.getArticleData()?.value?.article

          val videoController = mVideoController
          // The controller's own event params are preferred, so the share is logged with the
          // player's context.
          val params = if (videoController?.eventParams != null)
            videoController.eventParams else eventParamHelper

          EventParamUtils.putItemIdInfo(params, article as ItemIdInfo?)
          ArticleShareHelper2(activity as AbsActivity,
              params,
              mBatchActionHelper,
              200
          ).apply {
            setArticle(article)
            attachEventHelper(this@OpinionRepostVideoDetailFragment)
          }.prepareShare(
              article,
              (v.tag as ActionData).actionId,
              (v.tag as ActionData).actionParam ?: PageEvents.ActionParams.DEFAULT
          )
        }
      }
    }
  }

  /**
   * Receives the fullscreen flag. Entering fullscreen records scrollY, and leaving it posts a
   * restore so the scroll runs after the layout has settled.
   */
  private fun updateScrollPosition(animated: Boolean) {
    getViewModel()?.getScrollLayout()?.let {
      if (animated) {
        mScrollY = it.scrollY
      } else {
        it.post(ScrollToPositionTask(it, this, animated))
      }
    }
  }

  private class ScrollToPositionTask(private val layout: CoordinateScrollLinearLayout,
                                     private val fragment: OpinionRepostVideoDetailFragment,
                                     private val animated: Boolean) : Runnable {
    override fun run() {
      // Scrolls back to the offset saved when fullscreen began.
      layout.scrollTo(0, fragment.mScrollY)
    }
  }

  private fun getViewModel() = viewModelLazy.value

  private fun createStatEvent(article: Article?): StatEvent {
    val event = ArticleStatisticEvent()
    event.combineEvent(article?.getStatisticsModel())
    return event
  }


  //////////////////////////////////////////////////////////////////////////////////////////////
  //                   DetailCallback ImplementationS
  //////////////////////////////////////////////////////////////////////////////////////////////

  override fun onEvent(event: StatisticEvent?, article: Article?, extra: Map<String, Any>?) {
    // The article's statistics model is merged first and the extra map second, then the event is
    // sent.
    event?.combineEvent(createStatEvent(article))
    event?.combineMapV3(extra)
    StatisticManager.onEvent(context, event)
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////
  //                   View Cache Implementation
  ///////////////////////////////////////////////////////////////////////////////////////////////
  private var mViewCache: HashMap<Any, Any>? = null
  override fun clearCache() {
    mViewCache?.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Clears the view cache together with the view, so no views outlive onDestroyView.
    clearCache()
  }
}

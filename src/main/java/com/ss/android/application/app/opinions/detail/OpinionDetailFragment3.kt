/*
 * Shows one opinion article with an embedded video player and a comment dialog. The view model
 * comes from the host activity and loads articles from the intent extras. ArticleObserver binds
 * each delivered article to the body view, and on the first delivery it sizes the player, picks
 * its kind and launches it. Lifecycle callbacks manage the EventBus registration and pass resume,
 * pause and finishing-stop on to the controller. EventBus events open and close the comment
 * dialog, and fullscreen changes save and restore the scroll offset of the view model's scroll
 * layout.
 */
package com.ss.android.application.app.opinions.detail

import android.content.Context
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
import com.ss.android.application.app.opinions.feed.view.OpinionBodyLargeImageRoundCornerView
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
import com.ss.android.article.whatshot.R
import com.ss.android.detailaction.ActionData
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.event.StatEvent
import com.ss.android.framework.statistic.event.StatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.ui.coordinatescroll.CoordinateScrollLinearLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OpinionDetailFragment3 : OpinionDetailBaseFragment(), DetailCallback {

    /**
     * The value is computed once, on first access. If the fragment has no activity at that moment,
     * null is cached and every later use of viewModel does nothing. The view model is scoped to
     * the activity. Missing extras fall back to list type 1 and an empty key.
     */
    private val viewModel by lazy {
        activity?.let { owner ->
            val listType: Int = owner.intent?.getIntExtra("list_type", 1) ?: 1
            val articleListDataKey: String = owner.intent?.getStringExtra("article_list_data_key") ?: ""
            ViewModelProviders.of(owner).get(OpinionDetailViewModel::class.java).also {
                it.loadArticles(listType, articleListDataKey)
            }
        }
    }
    private lateinit var bodyView: OpinionBodyLargeImageRoundCornerView
    /**
     * This is handed to bodyView.bindDataWithRequestCode on each article delivery. Its
     * actionContainer is what setupVideoPlayer posts to and measures.
     */
    private val largeImageLayout = ArticleItemViews()

    /**
     * Built with the application context rather than the activity. It is passed to each share
     * helper created in clickListener.
     */
    private val batchActionHelper = run {
        val ctx = BaseApplication.getInstance() as Context
        BatchActionHelper(ctx, AppCore.getInstance())
    }

    /**
     * The first onResume only clears this flag, because ArticleObserver starts the player. Only
     * later resumes may rebuild it.
     */
    private var firstResume = true

    private var videoController: VideoController? = null

    /**
     * This is the fallback host height from updateVideoHeight. It is used when the container has
     * not been measured yet, meaning its height is 0.
     */
    private var videoHeight = 0

    private var commentFragment: CommentDialogFragment? = null
    private var article: Article? = null

    /**
     * Makes sizing, player choice and launch happen once per fragment instance. Later LiveData
     * deliveries only rebind the body view.
     */
    private var articleLoaded = false

    /**
     * Set when the player enters fullscreen. RestoreScrollRunnable reads it back when fullscreen
     * ends.
     */
    private var scrollY: Int = 0

    private val videoListener = object : VideoController.PlayerListener {
        override fun onFullscreenChanged(isFullScreen: Boolean) {
            restoreScrollPosition(isFullScreen)
        }
    }

    /**
     * Settings buttons and views whose tag is not an ActionData are ignored. Other clicks start a
     * share using the controller's event params, or the fragment's helper if those are null. The
     * fragment itself receives share statistics through onEvent.
     */
    private val clickListener = object : VideoController.PlayerClickListener() {
        override fun onClick(view: View) {
            if (view.id == R.id.video_setting || view.id == R.id.fullscreen_video_setting) {
                return
            } else if (view.tag !is ActionData) {
                return
            }
            val articleData = viewModel?.getArticleData()?.value
            val article = articleData?.article
            val params = (videoController?.eventParams)
                    ?: eventParamHelper
            EventParamUtils.putItemIdInfo(params, article)

            val shareHelper =
                    ArticleShareHelper2(
                            activity as AbsActivity,
                            params,
                            batchActionHelper,
                            200
                    )
            shareHelper.setArticle(article)
            shareHelper.attachEventHelper(this@OpinionDetailFragment3)
            val actionData = view.tag as ActionData
            // A null actionParam falls back to PageEvents.ActionParams.DEFAULT.
            shareHelper.prepareShare(article, actionData.actionId, actionData.actionParam ?: PageEvents.ActionParams.DEFAULT)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.opinion_video_detail_fragment,
                container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        // The observer is tied to viewLifecycleOwner, so it stops receiving once the view is
        // destroyed. It is also re-added if the view is recreated.
        viewModel?.apply {
            getArticleData()?.observe(this@OpinionDetailFragment3.viewLifecycleOwner, ArticleObserver(this, this@OpinionDetailFragment3))
        }
    }

    private fun bindViews(view: View) {
        bodyView = view.findViewById(R.id.opinion_video_detail_body_view)
        // Wraps the fragment's helper and tags it with the body view's class name so its events
        // can be told apart.
        bodyView.mEventParamHelper = EventParamHelper(eventParamHelper, bodyView::class.java.simpleName)
    }

    // Picks the player type that fits the video source.
    private fun bindVideo(article: Article) {
        // Branch order matters. A YouTube-type video gets player kind 0 on a wide enough screen
        // and kind 4 otherwise, and a YouTube PS video also gets kind 4. Facebook, leech, native
        // and encrypted sources get 2, GIFs get 3 and Dailymotion gets 7. If no branch matches,
        // videoController keeps whatever it held before, which may be null.
        if (article.mVideo.isYoutubeType && VideoCenter
                        .isWideEnough(context)) {
            videoController = VideoCenter.getInstance().createPlayerFor(0)
        } else if (article.mVideo.isYoutubePs || (article.mVideo.isYoutubeType && !VideoCenter.isWideEnough(context))) {
            videoController = VideoCenter.getInstance().createPlayerFor(4)
        } else if (article.mVideo.isFacebook || article.mVideo.isYoutubeLeech || article.mVideo.isNative || article.mVideo.isNativeEncrypt || article.mVideo.isLeech) {
            videoController = VideoCenter.getInstance().createPlayerFor(2)
        } else if (article.mVideo.isGif || article.mVideo.isGifEncrypt) {
            videoController = VideoCenter.getInstance().createPlayerFor(3)
        } else if (article.mVideo.isDailymotion) {
            videoController = VideoCenter.getInstance().createPlayerFor(7)
        }
    }

    override fun onResume() {
        super.onResume()
        // The isRegistered check keeps repeated resumes from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        videoController?.apply {
            val article = article
            // On later resumes, if the controller is still in its initial state and an article is
            // known, a controller is chosen again and relaunched.
            if (firstResume) {
                firstResume = false
            } else if (isInitialState
                    && article != null
            ) {
                bindVideo(article)
                article.let { setupVideoPlayer(it) }
            }
            onHostResume(activity)
        }
    }

    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        videoController?.apply {
            // Host pause is skipped while the player is still in its initial state.
            if (isInitialState) {
                return
            }
            onHostPause(activity)
        }
    }

    override fun onStop() {
        super.onStop()
        val activity = activity
        // Players are released only when the activity is finishing. A stop caused by going to the
        // background keeps them so onResume can continue.
        if (activity != null && activity.isFinishing) {
            VideoCenter.getInstance().release(true)
            videoController?.release(true)
        }
    }


    /**
     * The inline container and action container both use the body view's large-image layout. The
     * fullscreen container is the root view held by the view model.
     */
    private fun setupVideoPlayer(article: Article) {
        val launchParams =
                VideoLaunchParams.Builder()
                        .setActionContainer(bodyView.mLargeImageLayoutVal?.actionContainer)
                        .setContainer(bodyView.mLargeImageLayoutVal?.actionContainer)
                        .setFullScreenContainer(viewModel?.rootViewData?.value)
                        .setType(9)
                        .setSource(article.mVideo.type, article.mVideo.site, "video")
                        .setPlayerClickListener(this.clickListener)
                        .setLandscapeEnable(article.mVideo.landscapeEnable)
                        .setAnchorView(bodyView.mLargeImageLayoutVal?.moreIcon)
                        .setFragment(this@OpinionDetailFragment3)
                        .setPlayerListener(this.videoListener)
                        .build()

        // The work is posted to the container so it runs after a layout pass, when its height may
        // be known.
        largeImageLayout.actionContainer.post {
            videoController?.apply {
                // init must run before loadVideo, since loadVideo relies on the launch params set
                // here.
                init(activity, launchParams)

                setLogCallback(this@OpinionDetailFragment3, article)
                val hostHeight =
                        largeImageLayout.actionContainer.run {
                            if (height > 0) height else videoHeight
                        }
                // The width is the screen width minus 32dp. For example, a 1080px screen at
                // density 3 gives 1080 − 96 = 984px.
                loadVideo(
                        article,
                        ViewUtils.getScreenWidth(BaseApplication.getInstance()) - ViewUtils.dpToPx(32).toInt(),
                        hostHeight,
                        false,
                        null
                )
            }
        }
    }

    /**
     * Keeps the source aspect ratio at screen width minus 32dp, using integer arithmetic. With
     * width 984, a 1280×720 video gives 720·984/1280 = 553. A missing or zero dimension falls back
     * to 16:9: 984·9/16 = 553. A 720×1280 portrait video would give 1749, which is capped at 984,
     * so the player is never taller than it is wide.
     */
    fun updateVideoHeight(article: Article?) {
        val videoWidth = ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(32).toInt()
        videoHeight =
                if (article == null || article.mVideo.height == 0 || article.mVideo.width == 0) {
                    videoWidth * 9 / 16
                } else {
                    article.mVideo.height * videoWidth / article.mVideo.width
                }
        videoHeight = videoHeight.coerceAtMost(videoWidth)
    }

    override fun shouldRetainState(): Boolean {
        // If the controller handles back, for example by leaving fullscreen, this returns true. It
        // returns false when there is no controller.
        return videoController?.onBackPressed() ?: false
    }

    private fun createStatEvent(article: Article?): StatEvent {
        val statEvent = ArticleStatisticEvent()
        // With a null article, nothing from a statistics model is merged, and the event stays
        // bare.
        statEvent.combineEvent(article?.statisticsModel)
        return statEvent
    }

    /**
     * The article's statistics model is merged first, then the params map, and the result is sent.
     * If statEvent is null, both merges are skipped and null is passed to sendEvent.
     */
    override fun onEvent(statEvent: StatisticEvent?, article: Article?,
                             params: Map<String, Any>?) {
        statEvent?.combineEvent(
                createStatEvent(article)
        )
        statEvent?.combineMapV3(params)
        StatisticManager.sendEvent(context, statEvent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentClickEvent(event: CommentClickEvent) {
        // Every registered instance receives this event. Only the fragment whose activity is in
        // front acts on it.
        if (AppCore.getInstance().currentActivity !== activity) {
            return
        }

        val article = event.article

        val intent =
                Intent(activity, CommentActivity::class.java)
                        .apply {
                            putExtra("list_type", 1)
                            putExtra("section", "comment")
                            // The keyboard opens straight away only when the article has no
                            // comments yet.
                            putExtra("show_keyboard", article.mCommentCount <= 0)
                        }

        val list =
                ArrayList<CellRef>()

        val cellRef =
                CellRef(0)
                        .apply { this.article = article }
        list.add(cellRef)

        val newState =
                FeedState()
        newState.count = 0
        newState.articles = list
        // Saves a feed holding just this article as a single CellRef with count 0. It is stored
        // under list type 1 and key "0", matching the list_type extra put in the intent.
        AppCore.getInstance().saveFeedState(newState, 1, "0")

        // Playback in fullscreen is paused while the comment dialog is open.
        // onVideoCommentCloseEvent resumes it.
        if (videoController?.isFullScreen == true) {
            videoController?.pause()
        }
        intent.putExtra("detail_view", event.detailView)
        commentFragment = CommentDialogFragment.newInstance(intent).apply {
            // When the event carries a param helper, the intent extras go through its toBundle.
            // Otherwise the extras are used as they are.
            arguments = event.paramHelper.let { if (it != null) it.toBundle(intent.extras) else intent.extras }
        }
        commentFragment?.show(
                childFragmentManager.beginTransaction(),
                OpinionDetailFragment3::class.java.simpleName
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoCommentCloseEvent(event: VideoCommentCloseEvent) {
        if (AppCore.getInstance().currentActivity !== activity) {
            return
        }

        // Removes the dialog created by onCommentClickEvent. The field is not cleared afterwards.
        commentFragment?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
        videoController?.apply {
            // Playback resumes only in fullscreen, which mirrors the pause done when the dialog
            // opened. The status bar is also set back to non-light there.
            if (isFullScreen) {
                play()
                StatusBarUtils.setLightStatusBar(activity, false)
            }
        }
    }

    private fun restoreScrollPosition(isFullScreen: Boolean) {
        viewModel?.getScrollLayout()?.apply {
            // Entering fullscreen stores the current offset. Leaving it posts the restore so the
            // scroll happens after the layout has settled back.
            if (isFullScreen) {
                this@OpinionDetailFragment3.scrollY = getScrollY()
            } else {
                post(RestoreScrollRunnable(this, this@OpinionDetailFragment3, isFullScreen))
            }
        }
    }

    class ArticleObserver(val viewModel: OpinionDetailViewModel,
                          val fragment: OpinionDetailFragment3) : Observer<CellRef> {
        override fun onChanged(t: CellRef?) {
            // A null CellRef makes the `!!` throw, so the LiveData must only carry non-null
            // values.
            onArticleChanged(t!!)
        }

        fun onArticleChanged(cellRef: CellRef) {
            val article = cellRef.article
            fragment.article = article
            // This runs on every delivery. A missing list type defaults to 1, and 1000 is passed
            // as the request code.
            fragment.bodyView.bindDataWithRequestCode(
                    cellRef, fragment.largeImageLayout,
                    viewModel.getListTypeData().value ?: 1,
                    1000
            )
            // Order matters here: the height must be computed before setupVideoPlayer can use it
            // as a fallback, and bindVideo must create the controller before setupVideoPlayer
            // posts work to it.
            if (!fragment.articleLoaded) {
                fragment.articleLoaded = true
                // update video height
                fragment.updateVideoHeight(article)
                fragment.bindVideo(article)
                // start video
                fragment.setupVideoPlayer(article)
            }
        }
    }

    /**
     * Scrolls horizontally to 0 and vertically to the offset the fragment saved when fullscreen
     * began.
     */
    private class RestoreScrollRunnable internal constructor(internal val layout: CoordinateScrollLinearLayout, internal val fragment: OpinionDetailFragment3, internal val animate: Boolean) : Runnable {

        override fun run() {
            layout.scrollTo(0, fragment.scrollY)
        }
    }

}

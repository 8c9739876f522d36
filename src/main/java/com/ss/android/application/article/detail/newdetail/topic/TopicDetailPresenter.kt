/*
 * Serves as the presenter behind a topic detail list. It turns feed item callbacks into article
 * detail launches, topic launches, share and repost panels, like and dislike actions, comment
 * dialogs and inline video playback, and it logs statistics events along the way. Shared state is
 * small: the externally assigned adapter, the last handled cell in itemRef, and one video player
 * at a time. Helpers for batch actions, article actions and sharing are created lazily and stored
 * on the fragment, so later calls reuse them. The host must forward its lifecycle and back presses
 * so the player is paused, stopped or released in step with the screen.
 */
package com.ss.android.application.article.detail.newdetail.topic

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.browser.BrowserActivity
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.DetailCallback
import com.ss.android.application.app.mainpage.BottomTabConstants
import com.ss.android.application.app.nativeprofile.helper.RecommendFollowHelper
import com.ss.android.application.app.schema.AdsAppBaseActivity
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.application.app.stats.events.AdStatEvent
import com.ss.android.application.app.stats.event.BuryEvent
import com.ss.android.application.app.stats.event.CommentIconClickEvent
import com.ss.android.application.app.stats.event.DiggEvent
import com.ss.android.application.app.stats.event.GenericEvent
import com.ss.android.application.app.stats.event.MoreActionClickEvent
import com.ss.android.application.app.stats.event.ReplayClickEvent
import com.ss.android.application.app.stats.event.UnburyEvent
import com.ss.android.application.app.stats.event.UndiggEvent
import com.ss.android.application.app.topic.TopicManager
import com.ss.android.application.app.topic.event.TopicClickEvent
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.ArticleActionHelper
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.DetailEvents
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.detail.newdetail.comment.SimpleTextWriteCommentDialog
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.ArticleListFragment
import com.ss.android.application.article.feed.BaseFeedHolder
import com.ss.android.application.article.feed.CommentLauncher
import com.ss.android.application.article.feed.FeedState
import com.ss.android.application.article.feed.holder.snapshot.CardTypeResolver
import com.ss.android.application.article.share.ArticleShareHelper
import com.ss.android.application.article.share.ArticleShareHelper2
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.application.article.video.VideoController
import com.ss.android.application.article.video.VideoLaunchParams
import com.ss.android.application.article.video.download.VideoDownloadUtils
import com.ss.android.application.article.video.event.CommentClickEvent
import com.ss.android.application.article.video.event.VideoCommentCloseEvent
import com.ss.android.application.article.video.view.CommentDialogFragment
import com.ss.android.article.pagenewark.config.BuildFlags
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.findActivityFromView
import com.ss.android.detailaction.ActionData
import com.ss.android.detailaction.ActionParam
import com.ss.android.framework.statistic.article.buildEventParams
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.event.StatEvent
import com.ss.android.framework.statistic.event.StatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.string.StringUtils

/**
 * Handles item callbacks from the list and uses the inherited mEventParamHelper as the shared
 * statistics context. Several handlers write keys into that helper, such as like_by,
 * topic_click_by and detail_content_enter_position. Those keys stay there and are seen by every
 * later event built from it.
 */
open class TopicDetailPresenter(private val topicDetailViewControl: TopicDetailFragment, eventParamHelper: EventParamHelper) : RecommendFollowHelper(eventParamHelper), DetailCallback {

    companion object {
        /**
         * Request code passed to startActivityForResult when an article opens in BrowserActivity.
         */
        private const val ACTIVITY_RESULT = 110
    }

    /**
     * Assigned from outside. While it is null, item positions fall back to -1, the saved feed
     * state gets no articles, and the video sizing falls back to this presenter's own values.
     */
    var adapter: ArticleListAdapter? = null
    /**
     * The last cell handled by item click, more action, repost or video play. combineStatistics
     * always takes logExtra from this cell, and takes its article when none is passed. For
     * compound cells it holds the outer cell, not the opened sub item.
     */
    private var itemRef: CellRef? = null
    /**
     * The only player this presenter keeps. onVideoPlayClick releases it and replaces it on each
     * tap. It stays null when selectVideoPlayer finds no matching source type.
     */
    private var videoPlayer: VideoController? = null
    /**
     * Set by updateVideoHeight. It is used only when the adapter gives no videoHeight of its own.
     */
    private var mVideoHeight: Int = 0
    /**
     * Kept from showCommentDialog so that onCommentCloseEvent can hand the same dialog back for
     * dismissal.
     */
    private var videoViewHelper: CommentDialogFragment? = null
    /**
     * Screen width minus 32dp of margin, computed once on first use. Example: a 1080px screen at
     * density 3 gives 1080 - 96 = 984.
     */
    private val mVideoMaxWidth: Int by lazy {
        ViewUtils.getScreenWidth(BaseApplication.getInstance()) - ViewUtils.dip2Px(BaseApplication.getInstance(), 32f).toInt()
    }
    /**
     * Builds a new AdStatEvent on each call, so combining it into other events never changes a
     * shared object. When category_name is absent, the default category comes from bottom_tab_id,
     * which itself falls back to 0.
     */
    private fun buildEventParams(): StatEvent {
        val evt = AdStatEvent()

        val extra = HashMap<String, String>()
        val viewTabId = mEventParamHelper.getInt("bottom_tab_id", 0)
        val category = mEventParamHelper.getString("category_name", BottomTabConstants.getDefaultCategory(viewTabId))
        val viewTab = mEventParamHelper.getString("view_tab", "home")
        extra.put("View Tab", viewTab)
        extra.put("View Channel", category)
        evt.combineMapV3(extra)
        return evt
    }

    /**
     * Resolves which cell to open and logs the click. It then tries three routes in order: a web
     * page in BrowserActivity, the article's open URL as a schema, and finally the native detail
     * page. A route that succeeds returns at once. A route that throws falls through to the next
     * one.
     */
    private fun openArticleDetail(originArticleRef: CellRef?, extraData: Bundle?, showComments: Boolean) {
        val item: CellRef
        val cellSource: String?
        val article: Article?
        val absEvent = buildEventParams()
        val event = GenericEvent()
        // Compound cells open the sub item that was clicked
        if (originArticleRef != null && originArticleRef.cellType == 11) {
            // An index outside groupCells makes getOrNull return null. The method then returns
            // with nothing logged or opened, and the two branches below do the same.
            val index = originArticleRef.groupIndex
            item = originArticleRef.groupCells?.getOrNull(index) ?: return
            cellSource = item.logExtra
            article = item.article
        } else if (originArticleRef != null && originArticleRef.cellType == 21) {
            // Stacked cells use stackIndex into childCells and also record the outer cell's theme
            // name on the event.
            val index = originArticleRef.stackIndex
            item = originArticleRef.childCells?.getOrNull(index) ?: return
            cellSource = item.logExtra
            event.mTheme = originArticleRef.themeName
            article = item.article
        } else if (originArticleRef != null && (originArticleRef.cellType == 30 || originArticleRef.cellType == 70)) {
            // Types 30 and 70 share the listIndex lookup into childCells. The theme again comes
            // from the outer cell.
            val index = originArticleRef.listIndex
            item = originArticleRef.childCells?.getOrNull(index) ?: return
            cellSource = item.logExtra
            event.mTheme = originArticleRef.themeName
            article = item.article
        } else {
            if (originArticleRef == null) return
            item = originArticleRef
            cellSource = originArticleRef.logExtra
            article = originArticleRef.article
        }

        // When the resolved item has no article, nothing is logged and nothing opens.
        if (article != null) {
            DetailEvents.post(DetailEvents.DetailGroupEvent(article.mGroupId))
            event.combineEvent(absEvent, article.statisticsModel)
            if (!StringUtils.isEmpty(cellSource)) {
                event.combineJsonObjectV3(cellSource)
            }
            // A child helper of the shared one, tagged for this screen. It carries the item id
            // info into the V3 event and later into the detail launcher.
            val articleParamHelper = EventParamHelper(mEventParamHelper, "TopicDetailArticleListContext")
            EventParamUtils.putItemIdInfo(articleParamHelper, article)
            // The same click is sent twice: once as the legacy event and once converted to V3 with
            // the article's parameters.
            StatisticManager.onEvent(BaseApplication.getInstance(), event)
            StatisticManager.onEvent(BaseApplication.getInstance(), event.toV3(articleParamHelper))
            // The events are already sent at this point, so a fragment with no activity logs the
            // click but opens nothing.
            val ctx = topicDetailViewControl.activity ?: return
            // Web-detail articles open in the in-app browser with a toolbar. The title is the
            // article source when it is non-empty. If the launch throws, control continues to the
            // open URL route.
            if (article.isWapDetail) {
                try {
                    val intent = Intent(ctx, BrowserActivity::class.java)
                    intent.putExtra("show_toolbar", true)
                    intent.data = Uri.parse(article.mArticleUrl)
                    if (!StringUtils.isEmpty(article.mSource)) {
                        intent.putExtra("title", article.mSource)
                    }
                    ctx.startActivityForResult(intent, ACTIVITY_RESULT)
                    return
                } catch (ex: Exception) {

                }

            }
            // A non-empty open URL is resolved into a schema and opened. If that throws, control
            // falls through to the native detail launch.
            if (!StringUtils.isEmpty(article.mOpenUrl)) {
                val scheme = AdsAppBaseActivity.resolveOpenUrl(article.mOpenUrl)
                try {
                    AdsAppBaseActivity.openSchema(ctx, scheme)
                    return
                } catch (e: Exception) {

                }

            }
            // Remembered before launching so that later statistics can fall back to this cell.
            itemRef = originArticleRef
            // Saves the list state for the detail screen. The count is the clicked position
            // clamped at 0, so an item the adapter cannot find (-1) is saved as 0.
            val i = adapter?.indexOfItem(originArticleRef) ?: -1
            val state = FeedState()
            state.count = Math.max(0, i)
            state.articles = adapter?.getItems()
            AppCore.getInstance().saveFeedState(state, 19, item.category)
            val extras = Bundle()
            if (item.cellType == 11) {
                extras.putBoolean("double_list_from_feed", true)
                extras.putInt("double_list_from_feed_click_index", item.groupIndex)
                if (!StringUtils.isEmpty(item.loadMoreCategory)) {
                    extras.putString("loadmore_category", item.loadMoreCategory)
                }
            }
            // The current player is released only when the target article has no video. Opening a
            // video article leaves inline playback as it is.
            val shouldStopPlayingVideo = !article.hasVideo() && (videoPlayer != null) && !videoPlayer!!.isReleased()
            if (shouldStopPlayingVideo) {
                videoPlayer?.release(true)
            }
            // log_pb is added after the V3 event was sent, so only the launched detail page sees
            // it.
            articleParamHelper.putString("log_pb", article.mLogPb)
            ArticleDetailLauncher.openFromFragment(topicDetailViewControl,
                    24,
                    item, 19, articleParamHelper, showComments,
                    extraData, null)
        }
    }

    /**
     * A plain tap opens the detail without jumping to comments.
     */
    override fun onItemClick(item: CellRef?, view: View?, extra: Bundle?) {
        openArticleDetail(item, extra, false)
    }

    /**
     * Logs a topic click and launches the topic page. With no network it only shows a toast. With
     * no usable topic it does nothing and logs nothing.
     */
    override fun onTopicClick(item: CellRef?, view: View, clickPosition: String) {
        if (item == null) return
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            ToastUtils.show(R.string.no_network, Toast.LENGTH_SHORT)
            return
        }
        val topicId: Long
        val impression: String
        // Type 90 cells carry their own topic list. Other cells use the article's first topic and
        // impression id. In both cases only the first topic is used.
        if (item.cellType == 90) {
            if (item.topBuzzTopicList == null || item.topBuzzTopicList.size < 1) return
            topicId = item.topBuzzTopicList[0].id
            impression = item.topBuzzTopicList[0].imprId
        } else {
            if (!item.hasTopic()) return
            topicId = item.article.mTopicList[0].id
            impression = item.article.mImprId
        }
        val event = TopicClickEvent()
        event.setTopicId(topicId.toString())
        event.setImprId(impression)
        event.setTopicClickBy(clickPosition)
        // Every topic click from this screen reports topic class 3.
        event.setTopicClass(3)
        event.setViewTab(mEventParamHelper.getString("view_tab"))
        event.setEnterFrom(mEventParamHelper.getString("enter_from"))
        event.setCategoryName(mEventParamHelper.getString("category_name"))
        StatisticManager.sendEvent(event)

        // Written into the shared helper before the launch, so the topic page and any later event
        // from this screen see it.
        mEventParamHelper.putString("topic_click_by", clickPosition)
        TopicManager.getInstance().launchTopicFromCell(topicDetailViewControl, topicDetailViewControl.requireActivity(), item, mEventParamHelper)

    }

    /**
     * Opens the share or more-action panel for the item and logs the click. The helper is stored
     * on the fragment so the fullscreen callback can dismiss its dialog.
     */
    override fun onMoreActionClick(item: CellRef?, view: View?, param: ActionParam?) {
        if (item == null || item.article == null) {
            return
        }
        itemRef = item

        // Reuses the fragment's batch action helper or creates and stores one. The same step
        // appears in the like, repost and video handlers, so the first of them to run sets it up.
        topicDetailViewControl.batchActionManager = if (topicDetailViewControl.batchActionManager != null) topicDetailViewControl.batchActionManager else BatchActionHelper(topicDetailViewControl.context, AppCore.getInstance())
        val events = EventParamHelper(mEventParamHelper, this::class.java.name)
        EventParamUtils.putItemIdInfo(events, item.article)
        val activity = topicDetailViewControl.requireActivity()
        // A non-AbsActivity host is passed as null through the safe cast.
        val shareHelper = ArticleShareHelper(activity as? AbsActivity, events, topicDetailViewControl.batchActionManager, 201, this)
        shareHelper.bindArticle(item)
        shareHelper.setView(view)
        shareHelper.setSourceTag(item.logExtra)
        shareHelper.attachEventHelper(this)
        // With video download enabled and allowed, the panel type depends on the download status:
        // status 2 gives 8, any other status gives 7. Otherwise the caller's panelType is used, or
        // 0 when param is null.
        if (BuildFlags.videoDownloadEnabled) {
            if (!item.article.isDownloadForbidden()) {
                val downloaded = VideoDownloadUtils.getDownloadStatus(item.article.videoId) == 2
                shareHelper.shareArticleAt(item.article, param, if (downloaded) 8 else 7)
            } else {
                shareHelper.shareArticleAt(item.article, param, param?.panelType ?: 0)
            }
        } else {
            shareHelper.shareArticleAt(item.article, param, param?.panelType ?: 0)
        }
        // The panel type reported here is always the caller's, even when the panel opened with 7
        // or 8.
        val buzzEvt = MoreActionClickEvent()
        buzzEvt.mViewSection = param?.viewSection
        buzzEvt.setPanelType(param?.panelType ?: 0)
        this.sendItemEvent(buzzEvt, item)
        topicDetailViewControl.shareHelper = shareHelper
        PageEvents.MoreActionStat.record(this::class.java.simpleName, item.article.mGroupId)
    }

    /**
     * Returns true only when the article helper accepts the like or bury. It returns false for a
     * null cell, a null article, or a declined action.
     */
    override fun onDiggBuryClick(holder: ArticleFeedHolder?,
                                 ref: CellRef?, cellView: View?,
                                 view: View?, isLike: Boolean,
                                 fromDoubleClick: Boolean): Boolean {
        if (ref != null) {
            val article = ref.article
            if (article != null) {
                val events = EventParamHelper(mEventParamHelper, ArticleListFragment::class.java.name)
                // like_by is written to the shared helper before DiggEvent reads it back. It is
                // also written on the bury path.
                mEventParamHelper.putString("like_by", if (fromDoubleClick) "double_click" else "click_button")
                EventParamUtils.putItemIdInfo(events, article)
                // One ArticleActionHelper per fragment, created on first use. It is rebound to the
                // current article, batch helper and views on every click.
                topicDetailViewControl.article = topicDetailViewControl.article ?: ArticleActionHelper(topicDetailViewControl.context)
                topicDetailViewControl.batchActionManager = if (topicDetailViewControl.batchActionManager != null) topicDetailViewControl.batchActionManager else BatchActionHelper(topicDetailViewControl.context, AppCore.getInstance())
                topicDetailViewControl.article?.setBatchActionHelper(topicDetailViewControl.batchActionManager)
                topicDetailViewControl.article?.setArticle(article)
                topicDetailViewControl.article?.bindViews(cellView, null, view, null, holder?.imageViews?.videoContainer)
                if (isLike) {
                    if (topicDetailViewControl.article != null && topicDetailViewControl.article!!.digg(true, fromDoubleClick)) {
                        // Whether to log like or unlike comes from mUserDigg after digg() ran, so
                        // it reflects the state after the toggle.
                        if (article.mUserDigg) {
                            val event = DiggEvent()
                            event.likeBy = (mEventParamHelper.getString("like_by"))
                            event.is_fullscreen = (mEventParamHelper.getInt("is_fullscreen", 0))
                            this.sendItemEvent(event, ref)
                            StatisticManager.onEvent(BaseApplication.getInstance(), event.toV3(events))
                        } else {
                            val event = UndiggEvent()
                            event.is_fullscreen = (mEventParamHelper.getInt("is_fullscreen", 0))
                            this.sendItemEvent(event, ref)
                            StatisticManager.onEvent(BaseApplication.getInstance(), event.toV3(events))
                        }

                        return true
                    }
                } else {
                    if (topicDetailViewControl.article != null && topicDetailViewControl.article!!.bury(true)) {
                        // Same pattern as above: mUserBury after bury() decides between bury and
                        // unbury.
                        if (article.mUserBury) {
                            val event = BuryEvent()
                            this.sendItemEvent(event, ref)
                            StatisticManager.onEvent(BaseApplication.getInstance(), event.toV3(events))
                        } else {
                            val event = UnburyEvent()
                            this.sendItemEvent(event, ref)
                            StatisticManager.onEvent(BaseApplication.getInstance(), event.toV3(events))
                        }

                        return true
                    }
                }
                return false
            }
        }
        return false
    }

    /**
     * When the article can be reposted and has no comments (count 0 or below), a write-comment
     * dialog opens. Otherwise the detail page opens at the comments. A null item gives canRepost
     * false, and openArticleDetail then returns at once for the null cell.
     */
    override fun onCommentClick(item: CellRef?, view: View, flag: Boolean) {
        val canRepost = item?.article?.canRepostComment() ?: false
        val showRepostDialog = canRepost && (item?.article?.mCommentCount ?: 0) <= 0
        if (showRepostDialog) {
            // Stored on the fragment so that the result of the dialog can be matched to this
            // article. It is 0 when there is no article.
            topicDetailViewControl.pendingGroupId = item?.article?.mGroupId ?: 0L
            val commentDialog = SimpleTextWriteCommentDialog()
            val arguments = CommentArgsFactory.createArgs(null, item?.article)
            // The current time is added to the tag so that each dialog gets its own helper
            // context.
            val event = EventParamHelper(mEventParamHelper, this::class.java.name + System.currentTimeMillis())
            EventParamUtils.putItemIdInfo(event, item?.article)
            event.putString("publish_post_icon_click_event_click_by", "channel_comment_repost")
            event.putString("publish_post_icon_click_event_content_type", "comment_repost")
            event.putString("comment_view_position", "channel")
            // The repost-specific keys travel to the dialog inside its arguments bundle.
            event.toBundle(arguments)
            commentDialog.arguments = arguments
            commentDialog.show(topicDetailViewControl.childFragmentManager, "")
        } else {
            openArticleDetail(item, null, true)
        }
        // The icon click is sent as V3 with the shared helper, then again as a legacy event
        // through combineStatistics.
        val statEvent = CommentIconClickEvent()
        statEvent.view_Section = (mEventParamHelper.getString("detail_content_enter_position", ""))
        StatisticManager.onEvent(BaseApplication.getInstance(), statEvent.toV3(mEventParamHelper))
        if ((item?.article?.mCommentCount ?: 0) >= 0) {
            statEvent.mArticleCommentCount = item?.article?.mCommentCount
        }
        combineStatistics(statEvent, item?.article, null)
    }

    /**
     * Merges the base tab and channel params, itemRef's logExtra, the extra map and the article
     * statistics, then sends the result. It uses the given article, or itemRef's when none is
     * given. A null event is a no-op.
     */
    private fun combineStatistics(statEvent: StatisticEvent?, article: Article?, extra: Map<String, Any>?) {
        if (statEvent != null) {
            statEvent.combineEvent(buildEventParams())

            statEvent.combineJsonObjectV3(itemRef?.logExtra)
            statEvent.combineMapV3(extra)
            val targetArticle = article ?: itemRef?.article
            statEvent.combineEvent(targetArticle?.statisticsModel)
            StatisticManager.onEvent(BaseApplication.getInstance(), statEvent)
        }
    }

    /**
     * Like combineStatistics, but it takes the article and logExtra from the given cell, not from
     * itemRef. Any exception is caught and dropped, so the calling click handler goes on.
     */
    protected fun sendItemEvent(event: StatisticEvent, ref: CellRef?) {
        try {
            event.combineEvent(buildEventParams())
            event.combineEvent(ref?.article?.statisticsModel)
            event.combineJsonObjectV3(ref?.logExtra)
            StatisticManager.onEvent(BaseApplication.getInstance(), event)
        } catch (e: Exception) {

        }

    }

    /**
     * Opens the repost panel (position 3) with click_by and content_type set to repost. The helper
     * is stored on the fragment as in onMoreActionClick.
     */
    override fun onRepostClick(item: CellRef?, view: View, pagePosition: ActionParam) {
        itemRef = item

        val events = EventParamHelper(mEventParamHelper, this::class.java.name)
        events.putString("publish_post_icon_click_event_click_by", "channel_repost")
        events.putString("publish_post_icon_click_event_content_type", "repost")
        topicDetailViewControl.batchActionManager = if (topicDetailViewControl.batchActionManager != null) topicDetailViewControl.batchActionManager else BatchActionHelper(topicDetailViewControl.context, AppCore.getInstance())
        EventParamUtils.putItemIdInfo(events, item?.article)
        val helper = ArticleShareHelper2(topicDetailViewControl.activity as AbsActivity, events, topicDetailViewControl.batchActionManager, 201)
        helper.setArticle(item?.article)
        helper.setSourceTag(item?.logExtra)
        helper.attachEventHelper(this)
        helper.shareArticleAt(item?.article, pagePosition, 3)
        topicDetailViewControl.shareHelper = helper
    }

    // Picks the player type that fits the video source; leaves the player unset when none fits
    private fun selectVideoPlayer(article: Article) {
        // Branch order matters. A wide screen sends a YouTube-type source to player 0. A narrow
        // screen, or the Ps variant, sends it to player 4. Only the first matching branch assigns
        // the player.
        val video = article.mVideo
        when {
            video.isYoutubeType && VideoCenter.isWideEnough(BaseApplication.getInstance()) ->
                videoPlayer = VideoCenter.getInstance().createPlayerFor(0)
            video.isYoutubePs || (video.isYoutubeType && !VideoCenter.isWideEnough(BaseApplication.getInstance())) ->
                videoPlayer = VideoCenter.getInstance().createPlayerFor(4)
            video.isFacebook || video.isYoutubeLeech || video.isNative || video.isNativeEncrypt || video.isLeech ->
                videoPlayer = VideoCenter.getInstance().createPlayerFor(2)
            video.isGif || video.isGifEncrypt ->
                videoPlayer = VideoCenter.getInstance().createPlayerFor(3)
            video.isDailymotion ->
                videoPlayer = VideoCenter.getInstance().createPlayerFor(7)
        }
    }

    /**
     * Releases any earlier player, picks and starts a new one for the tapped cell, and wires its
     * clicks back into this presenter. When no player type fits, nothing plays, but the secondary
     * share icon step still runs.
     */
    override fun onVideoPlayClick(holder: BaseFeedHolder,
                                  item: CellRef?, cellView: View?,
                                  playIconView: View, fromDetail: Boolean, fullScreen: Boolean) {
        if (item == null || item.article == null) return
        // Releasing first keeps at most one inline player alive.
        videoPlayer?.release(true)
        videoPlayer = null
        itemRef = item
        val context = playIconView.findActivityFromView()
        // Must run before the card type is resolved below, because that uses mVideoHeight when the
        // adapter has no height.
        updateVideoHeight(item.article)
        selectVideoPlayer(item.article)
        topicDetailViewControl.batchActionManager = if (topicDetailViewControl.batchActionManager != null) topicDetailViewControl.batchActionManager else BatchActionHelper(topicDetailViewControl.context, AppCore.getInstance())
        // Routes taps inside the player. Share and fullscreen settings open the more-action panel,
        // and the replay buttons log a replay. A root or retry tap inside a detail while not
        // fullscreen opens the article. The feed more button opens the panel, and any view tagged
        // with ActionData starts a share action.
        val listener = object : VideoController.PlayerClickListener() {
            override fun onClick(view: View) {
                if (view.id == R.id.share_btn) {
                    onMoreActionClick(item, cellView, PageEvents.ActionPositions.VIDEO_SHARE)
                } else if (view.id == R.id.fullscreen_video_setting) {
                    onMoreActionClick(item, cellView, PageEvents.ActionPositions.FULLSCREEN_SETTING)
                } else if (view.id != R.id.replay_btn && view.id != R.id.share_layout_replay) {
                    if ((view.id == R.id.root_view || view.id == R.id.error_retry) && fromDetail &&
                            videoPlayer != null) {
                        val player = videoPlayer
                        if (player == null || !player.isFullScreen()) {
                            mEventParamHelper.putString("detail_content_enter_position", "content")
                            onItemClick(item, cellView, null)
                            return
                        }
                    }
                    if (view.id == R.id.feed_video_info_more) {
                        if (holder is ArticleFeedHolder) {
                            // Display mode 6 reports the text-mode more position; every other mode
                            // reports the plain feed position.
                            if (holder.displayMode != 6) {
                                onMoreActionClick(item, view, PageEvents.ActionPositions.FEED_MORE)
                            } else {
                                onMoreActionClick(item, view, PageEvents.ActionPositions.FEED_MORE_TEXT_MODE)
                            }
                        }
                    } else {
                        val actionData = view.tag as? ActionData
                        if (actionData != null) {
                            var targetParam: EventParamHelper? = mEventParamHelper
                            // The player's own param helper is preferred, so the share is logged
                            // with the player's context.
                            if (videoPlayer != null && videoPlayer?.getEventParamHelper() != null) {
                                targetParam = videoPlayer?.getEventParamHelper()
                            }
                            EventParamUtils.putItemIdInfo(targetParam, item.article)
                            val shareHelper = ArticleShareHelper2(context as? AbsActivity, targetParam, topicDetailViewControl.batchActionManager, 201)
                            shareHelper.setArticle(item.article)
                            shareHelper.setSourceTag(item.logExtra)
                            shareHelper.attachEventHelper(this@TopicDetailPresenter)
                            shareHelper.prepareShare(item.article, actionData.actionId, actionData.actionParam ?: PageEvents.ActionPositions.VIDEO_ACTION)
                        }
                    }
                } else {
                    combineStatistics(ReplayClickEvent(), null, null)
                }
            }
        }
        // Captured at play time for finding the row again on fullscreen exit. Example: position 4
        // with 1 header gives layout position 5.
        val position = adapter?.indexOfItem(item) ?: -1
        val builder = VideoLaunchParams.Builder()
        builder.setContainer(cellView as? ViewGroup)
                .setFullScreenContainer((context as? TopicDetailActivity)?.fullScreenLayout)
                .setScene(1)
                .setVideoSource(
                    item.article?.mVideo?.type,
                    item.article?.mVideo?.site,
                    "video")
                .setStartPosition(0)
                .setFullScreen(fullScreen)
                .setSoundIconShow(DisplaySettings.getInstance()?.isVideoSoundIconShow)
                .setClickListener(listener)
                .setAutoPlay(false)
                .setPlayIconView(playIconView)
                .setCardType(CardTypeResolver.getCardType(1, item, adapter?.videoMaxWidth ?: mVideoMaxWidth, adapter?.videoHeight ?: mVideoHeight))
                .setFragment(topicDetailViewControl)
                .setPlayerListener(object : VideoController.PlayerListener {
                    // Any open share dialog is dismissed first. On entering fullscreen the render
                    // view gets the article. On leaving, the feed holder is told so it can restore
                    // its inline view.
                    override fun onFullscreenChanged(isFullscreen: Boolean) {
                        topicDetailViewControl.shareHelper?.dismissShareDialog()
                        val vPlayer = videoPlayer ?: return
                        val article = vPlayer.getArticle() ?: return

                        if (isFullscreen) {
                            videoPlayer?.getRenderView()?.setArticle(article)
                        } else {
                            val surface = adapter?.getRecyclerView()
                            val viewHolder = if (surface != null)
                                surface.findViewHolderForLayoutPosition(position + (adapter?.getHeaderCount() ?: 0))
                            else null
                            val feedHolder = (viewHolder as? BaseFeedHolder.FeedItemViewHolder)?.getFeedHolder()
                            (feedHolder as? ArticleFeedHolder)?.onVideoExitFullScreen()
                        }
                    }
                })
        val verticalVideoParams = builder.build()
        // Order matters: init with the launch params, then the detail callback, then play. play
        // gets the cell's size, or 0 for a null cell.
        if (videoPlayer != null) {
            videoPlayer!!.init(context, verticalVideoParams)
            videoPlayer!!.setDetailCallback(this, item.article)
            videoPlayer!!.play(item.article, cellView?.width ?: 0, cellView?.height ?: 0, false, null)
        }
        // When the setting is on, the holder calls back into this presenter and shows the
        // secondary share icon.
        val shareIconForSecondaryEnabled = DisplaySettings.getInstance()?.feedVideoShareIconSecondary?.getValue() ?: false
        if (holder is ArticleFeedHolder && shareIconForSecondaryEnabled) {
            holder.setHostCallback(this)
            holder.showSecondaryShareIcon(true)
        }
    }

    /**
     * Keeps the video's aspect ratio at the maximum width, using 16:9 when either dimension is
     * unknown, and caps the height at the width. Example: width 984 with a 1280x720 video gives
     * 984*720/1280 = 553. A 720x1280 video gives 1749, capped to 984. Integer division truncates.
     */
    fun updateVideoHeight(article: Article?) {
        mVideoHeight = if (article == null || article.mVideo.height == 0 || article.mVideo.width == 0)
            mVideoMaxWidth * 9 / 16
        else
            mVideoMaxWidth * article.mVideo.height / article.mVideo.width
        mVideoHeight = Math.min(mVideoMaxWidth, mVideoHeight)
    }

    /**
     * Share taps reuse the more-action panel at the item-more position.
     */
    override fun onShareClick(item: CellRef?, view: View?, itemPosition: Int, helper: EventParamHelper?) {
        this.onMoreActionClick(item, view, PageEvents.ActionPositions.ITEM_MORE)
    }

    /**
     * Adds topic_id and topic_class from the article's event pair to the event's helper before
     * showing the comment dialog. The returned dialog is kept for closing later.
     */
    fun onCommentClickEvent(event: CommentClickEvent) {
        val article = event.article
        if (article != null) {
            val eventPair = article.buildEventParams(true)
            if (eventPair != null) {
                val topicId = eventPair.first
                val topicClass = eventPair.second
                event.paramHelper?.putString("topic_id", topicId)
                event.paramHelper?.putInt("topic_class", topicClass)
            }
        }
        videoViewHelper = CommentLauncher.showCommentDialog(topicDetailViewControl.context,
                videoPlayer,
                event,
                adapter?.getItems(),
                topicDetailViewControl.childFragmentManager,
                javaClass.simpleName)
    }


    /**
     * Passes the same player, items, list and stored dialog so the launcher can undo what
     * showCommentDialog did.
     */
    fun onCommentCloseEvent(event: VideoCommentCloseEvent) {
        CommentLauncher.dismissCommentDialog(topicDetailViewControl.requireActivity(),
                videoPlayer,
                event,
                adapter?.getItems(),
                topicDetailViewControl.childFragmentManager,
                adapter?.getRecyclerView(),
                videoViewHelper,
                adapter)
    }

    /**
     * Entry point for the share helpers that were attached with attachEventHelper(this). Their
     * events go through combineStatistics.
     */
    override fun onEvent(statEvent: StatisticEvent?, article: Article?, extra: Map<String, Any>?) {
        combineStatistics(statEvent, article, extra)
    }

    /**
     * Tells the adapter its page is visible again.
     */
    fun onResume() {
        if (adapter != null)
            adapter!!.onPageVisible()
    }

    /**
     * Pauses a live player before telling the adapter the page is hidden. A released player is
     * left alone.
     */
    fun onPause() {
        if (videoPlayer != null && !videoPlayer!!.isReleased()) {
            videoPlayer!!.pause(topicDetailViewControl.requireActivity())
        }
        if (adapter != null)
            adapter!!.onPageInvisible()
    }

    /**
     * A finishing activity has its player released. Otherwise the player is only stopped, so it
     * can come back on return.
     */
    fun onStop() {
        val activity = topicDetailViewControl.requireActivity()
        if (videoPlayer != null && !videoPlayer!!.isReleased()) {
            if (activity.isFinishing) {
                videoPlayer!!.release(true)
            } else {
                videoPlayer!!.stop(activity)
            }
        }

        if (adapter != null) {
            adapter!!.onPageStopped()
        }
    }

    /**
     * Only acts when the activity is finishing. It then releases the shared VideoCenter as well as
     * this presenter's player.
     */
    fun onActivityFinish() {
        val activity = topicDetailViewControl.requireActivity()
        if (activity.isFinishing) {
            VideoCenter.getInstance().release(true)
            if (videoPlayer != null) {
                videoPlayer!!.release(true)
            }
        }
    }

    /**
     * The player decides whether it used the back press, for example to leave fullscreen. With no
     * player this returns false, so the host handles it.
     */
    fun onBackPressed(): Boolean {
        if (videoPlayer != null) {
            return videoPlayer!!.onBackPressed()
        }
        return false
    }
}

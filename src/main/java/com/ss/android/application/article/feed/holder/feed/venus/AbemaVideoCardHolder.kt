/*
 * Shows a feed card for an article as a cover image sized to the screen width, a bottom bar and a
 * "more" button. The constructor finds the views, links the video layout to `imageViews` and
 * attaches one throttled click listener. `bindDivider` does the per-item binding: title, info
 * layout, cover size and image, choice of cover click handler, then the bottom bar. A cover click
 * puts item id info into the host's `EventParamHelper`, sends two statistics events, then opens
 * `AbemaBrowserActivity` with the article's display URL and group id.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.mine.MineResizeHandler
import com.ss.android.application.app.statistics.events.ClickEventV3
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.newdetail.abemaTV.AbemaBrowserActivity
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.feed.holder.resources.VenusResourceIds
import com.ss.android.application.article.feed.holder.snapshot.CardTypeResolver
import com.ss.android.application.article.feed.holder.snapshot.FeedHolderUtils
import com.ss.android.application.article.feed.view.FeedAbemaBottomView
import com.ss.android.application.article.feed.view.FeedLargeImagelayoutVenusOptView
import com.ss.android.article.whatshot.R
import com.ss.android.framework.image.load.loadImage
import com.ss.android.framework.statistic.event.click.ClickStatisticEvent
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.event.StatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.uilib.ThrottledClickListener
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.AppUtils
import com.ss.android.utils.context.ContextChecker

class AbemaVideoCardHolder(
    parent: ViewGroup,
    listAdapter: ArticleListAdapter,
    context: Context,
    listCtx: FeedListContext,
    position: Int
) : ArticleFeedHolder(parent, listAdapter, context, listCtx, position) {

    /**
     * The `as` casts throw if these ids resolve to other view types in the inflated layout.
     */
    private val videoLayout = cellViews.root.findViewById<View>(R.id.abema_video_card_video_layout) as FeedLargeImagelayoutVenusOptView
    private val moreItemView = cellViews.root.findViewById<View>(R.id.cell_info_more_item)
    private val bottomView = cellViews.root.findViewById<View>(R.id.abema_video_card_bottom_view) as FeedAbemaBottomView

    /**
     * One listener instance, built with 600, serves both the cover and the more item and tells
     * them apart by comparing the clicked view.
     */
    private val clickListener = object : ThrottledClickListener(600) {
        override fun onThrottledClick(v: View) {
            if (v == moreItemView) {
                host.onMoreClick(item, v, PageEvents.MoreClick.SOURCE)
            } else if (v == imageViews.coverView) {
                // Item id info goes into the shared helper first, so both events and the launched
                // activity read a helper that already holds it.
                EventParamUtils.putItemIdInfo(host.eventParamHelper, article)
                reportShowEvent(host.eventParamHelper)
                reportClickEvent(host.eventParamHelper)
                // The cell reference is set on the launcher before `launch` is called.
                AbemaBrowserActivity.launcher.setCellRef(item)
                AbemaBrowserActivity.launcher.launch(
                    this@AbemaVideoCardHolder.context,
                    host.eventParamHelper,
                    article.mDisplayUrl,
                    article.mGroupId,
                    source = "abema_video"
                )
            }
        }
    }

    init {
        // Runs before `coverView` is used on the next line.
        videoLayout.bindViewsTo(imageViews)
        imageViews.coverView.setOnClickListener(clickListener)
        moreItemView.setOnClickListener(clickListener)
    }

    override fun bindDivider(refresh: Boolean?) {
        // A null `refresh` is passed on as false.
        super.bindDivider(refresh ?: false)

        // Without an article, the title, cover and bottom bar are not rebound for this item.
        val article = article ?: return

        FeedHolderUtils.bindStaticTitle(this, cellViews.staticTitle, item)
        FeedHolderUtils.bindInfoLayout(this, cellViews?.infoLayout, item)
        updateCoverLayout(article)

        // The cover handler is reassigned on every bind, so a reused holder never keeps the
        // handler chosen for a previous item. The detector is used only when double tap is allowed
        // and the cover click mode equals 2.
        val isInLiveStream = FeedHolderUtils.canDoubleTap(article, item) && AppCore.getInstance().getCoverClickMode() == 2
        if (isInLiveStream) {
            imageViews.coverView.setOnClickListener(doubleClickDetector)
            doubleClickDetector.attachTo(imageViews.coverView)
        } else {
            imageViews.coverView.setOnClickListener(clickListener)
        }

        bottomView.bind(item, host)
    }

    override fun onMineResize(event: MineResizeHandler) {
        FeedHolderUtils.bindStaticTitle(this, cellViews.staticTitle, item)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_abema_video_card
    }

    override fun getVideoLayoutId(): Int {
        return R.layout.opt_feed_item_article_no_image_venus
    }

    /**
     * Width is the screen width, and twice that is passed as the second bound. For example, a 1080
     * screen gives `calcScaledImageHeight(article, 1080, 2160)`.
     */
    private fun updateCoverLayout(article: Article) {
        val width = ViewUtils.getScreenWidth(context)
        val height = CardTypeResolver.calcScaledImageHeight(article, width, width * 2)

        imageViews.setVisible(true)
        // Video state is bound only when the layout has a video container.
        if (imageViews.videoContainer != null) {
            imageViews.bindVideoState(item, null)
        }
        ViewUtils.setLayoutSize(imageViews.coverView, -3, height)
        loadLargeImage(width, height)
    }

    private fun loadLargeImage(width: Int, height: Int) {
        // With an invalid context nothing is loaded, but the cover keeps the size set just before.
        if (ContextChecker.isInvalid(context)) {
            return
        }

        val imageInfo = item.article.mLargeImage
        // The gradient and the image load happen only when the article has a large image.
        if (imageInfo != null) {
            val view = imageViews.viewCountView
            if (view != null) {
                view.setBackgroundResource(R.drawable.black_desc_gradient)
            }
            imageViews.coverView.placeholder(VenusResourceIds.getPlaceholderRes()).resize(width, height).loadImage(imageInfo)
        }
    }

    /**
     * Sends a `ClickStatisticEvent` filled with the helper's common params.
     */
    private fun reportShowEvent(helper: EventParamHelper) {
        val event = ClickStatisticEvent()
        event.combineMapV3(
            EventParamUtils.getCommonParams(helper, null)
        )
        StatisticManager.sendEvent(event)
    }

    /**
     * Builds a `ClickEventV3` from the helper, converts it to its V3 form and sends it with the
     * application instance.
     */
    private fun reportClickEvent(helper: EventParamHelper) {
        val clickEvent = ClickEventV3(helper)
        StatisticManager.sendEvent(
            BaseApplication.getInstance(),
            clickEvent.toV3(helper) as StatisticEvent
        )
    }
}

/*
 * Binds a feed cell that shows an article with one large cover image or video container, an
 * optional gallery caption and a topic guide popup. The constructor stores the listener and the
 * horizontal padding. onBindData chooses between the pgc status block and the action bar, looks up
 * the child views once, and binds the title, footer and info layout. onPostBind then sizes the
 * container and cover from the article and loads the cover through bindCoverImage. bindDivider and
 * onBindPosition decide whether to show the topic guide, which waits for a pre-draw pass and
 * records in DisplaySettings that it has been shown, so later checks skip it.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.TextView
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.mine.MineResizeHandler
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailPresenter
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.feed.holder.feed.venus.listener.VenusArticleListener
import com.ss.android.application.article.feed.holder.snapshot.CardTypeResolver
import com.ss.android.application.article.feed.holder.snapshot.FeedHolderUtils
import com.ss.android.application.article.feed.view.RadiusHelper
import com.ss.android.application.article.video.download.VideoDownloadUtils
import com.ss.android.article.whatshot.R
import com.ss.android.framework.image.load.loadImage
import com.ss.android.framework.imageloader.base.request.CornerRadii
import com.ss.android.uilib.feed.guide.UserGuideFloatingView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.AppUtils
import com.ss.android.utils.kit.string.StringUtils
import com.ss.android.utils.context.ContextChecker

class ArticleLargeImageVenusHolder(
        parent: ViewGroup,
        listAdapter: ArticleListAdapter,
        context: Context,
        listCtx: FeedListContext,
        viewType: Int,
        articleListener: VenusArticleListener? = null) : ArticleDisplayTagViewHolder(parent, listAdapter, context, listCtx, viewType) {

    init {
        // Stores the optional listener in the inherited venusHelper field and sets
        // horizontalPadding, which onPostBind subtracts on both sides of the image width.
        venusHelper = articleListener
        initPadding()
    }

    override fun getLayoutId(): Int = R.layout.opt_feed_item_article_large_image_venus
    override fun getVideoLayoutId(): Int = R.layout.opt_feed_item_article_right_image_new_venus

    /**
     * Guards initViews so the findViewById lookups run only on the first bind, and later binds of
     * this recycled holder reuse the views already found.
     */
    private var viewsBound = false
    private var rootView: ViewGroup? = null

    private var galleryInfoLayout: View? = null
    private var galleryInfoView: TextView? = null

    private var topicGuideView: UserGuideFloatingView? = null

    override fun onBindData() {
        FeedHolderUtils.bindStaticTitle(this, cellViews.staticTitle, item)
        // In "my posts" mode the pgc status block is inflated and shown in place of the action
        // bar; otherwise that block is hidden (a null pgcViews is skipped by the safe call) and
        // the action bar is shown.
        if (isMyPosts) {
            inflatePgcStatus()
            ViewUtils.setVisibility(pgcViews?.layout, View.VISIBLE)
            ViewUtils.setVisibility(actionViews?.rootView, View.GONE)
            bindPgcStatus()
        } else {
            ViewUtils.setVisibility(pgcViews?.layout, View.GONE)
            ViewUtils.setVisibility(actionViews?.rootView, View.VISIBLE)
        }

        // Must run before venusInfoLayout is bound below, because initViews assigns that field;
        // otherwise the first bind would find it null and skip it.
        initViews()

        ViewUtils.setVisibility(cellViews?.imageContainer, View.VISIBLE)

        FeedHolderUtils.bindFooter(this, cellViews?.footer, item)

        venusInfoLayout?.bindFeed(this)
    }

    override fun onMineResize(event: MineResizeHandler) {
        FeedHolderUtils.bindStaticTitle(this, cellViews.staticTitle, item)
    }

    private fun initPadding() {
        horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.venus_cell_horizon_padding)
    }

    /**
     * Wires the inherited imageViews slots and the info and gallery layouts to children of the
     * cell root; if imageViews is null the slot assignments are skipped, but the flag is still
     * set.
     */
    private fun initViews() {
        if (!viewsBound) {
            viewsBound = true
            rootView = cellViews.root

            imageViews?.videoContainer = rootView?.findViewById(R.id.large_image_video_container)
            imageViews?.coverView = rootView?.findViewById(R.id.large_image)
            imageViews?.viewCountView = rootView?.findViewById(R.id.video_cover_title)
            imageViews?.durationView = rootView?.findViewById(R.id.video_cover_time_txt)
            imageViews?.playIcon = rootView?.findViewById(R.id.video_cover_time_icon)
            imageViews?.timeView = rootView?.findViewById(R.id.video_view_count_txt)
            imageViews?.moreIcon = rootView?.findViewById(R.id.video_cover_play_icon)
            imageViews?.closeIcon = rootView?.findViewById(R.id.feed_save_video_icon)
            imageViews?.spacer = rootView?.findViewById(R.id.feed_save_video_progress)

            venusInfoLayout = rootView?.findViewById(R.id.large_image_info_layout)
            galleryInfoLayout = rootView?.findViewById(R.id.large_gallery_info_layout)
            galleryInfoView = rootView?.findViewById(R.id.large_gallery_info)
        }
    }

    override fun onPostBind() {
        imageViews?.videoContainer?.visibility = View.VISIBLE
        imageViews?.videoContainer?.isClickable = false

        // Each bind tags the container with a freshly generated id.
        val id = ViewUtils.newId()
        imageViews?.videoContainer?.tag = id

        // Example: with spacingLeft 1080 and horizontalPadding 24, the width is 1080 - 48 = 1032.
        val width = spacingLeft - horizontalPadding * 2
        val height = CardTypeResolver.calcScaledImageHeight(article, width, spacingRight)

        val videoHeight = CardTypeResolver.calcVideoHeight(article, width)

        val isGif = article?.mVideo?.isAnyGif ?: false

        // Only pgc cells bind the image views. Full-width ones make the cover clickable through
        // doubleClickDetector, and the others clear the listener so a recycled holder keeps no
        // stale click handler.
        if (isPgc) {
            imageViews?.bind(article)

            if (FeedHolderUtils.isFullWidthCell(article, item)) {
                imageViews?.coverView?.setOnClickListener(doubleClickDetector as View.OnClickListener)
                imageViews?.coverView?.isClickable = true
                doubleClickDetector.attachTo(imageViews?.coverView)
            } else {
                imageViews?.coverView?.setOnClickListener(null)
                imageViews?.coverView?.isClickable = false
            }
        }

        if (isGif) {
            imageViews?.unbind()
        } else {
            setVideoCoverVisible(isPgc)
        }

        // The caption shows only for gallery-detail articles with non-empty text; otherwise the
        // text is cleared so a recycled cell shows no stale caption.
        if (article?.isGalleryDetail == true && !StringUtils.isEmpty(item?.galleryInfoText)) {
            ViewUtils.setVisibility(galleryInfoLayout, View.VISIBLE)
            galleryInfoView?.text = item?.galleryInfoText
        } else {
            ViewUtils.setVisibility(galleryInfoLayout, View.GONE)
            galleryInfoView?.text = ""
        }

        // Pgc gifs use the video height; every other case uses the scaled image height. The
        // container and the cover always get the same height.
        val h = if (isPgc && isGif) videoHeight else height
        ViewUtils.setLayoutSize(imageViews?.videoContainer, -3, h)
        ViewUtils.setLayoutSize(imageViews?.coverView, -3, h)

        bindCoverImage(width, h)
    }

    override fun bindDivider(needDivider: Boolean?) {
        // A null needDivider is treated as false. An existing guide is dismissed only when the
        // guide should not show and the article differs.
        super.bindDivider(needDivider ?: false)

        if (shouldShowTopicGuide()) {
            showTopicGuide()
        } else if (topicGuideView != null && !isSameArticle) {
            hideTopicGuide()
        }
    }

    override fun onBindPosition(position: Int) {
        // Binding a position can register another pre-draw check; each pending check rereads the
        // flag before it shows anything.
        if (shouldShowTopicGuide()) {
            showTopicGuide()
        }

    }

    /**
     * The checks run in order: a topic detail host never shows the guide, a set flag never shows
     * it, and otherwise only gallery cells do; a null item gives false.
     */
    private fun shouldShowTopicGuide() = when {
        host is TopicDetailPresenter -> false
        DisplaySettings.getInstance().hasShownTopicEntranceFloatingWindow() -> false
        item?.isGalleryCell ?: false -> true
        else -> false
    }

    // Shows the topic guide once the cell is drawn fully visible, only the first time
    private fun showTopicGuide() {
        val r = Rect()
        // The listener removes itself on the first pre-draw, so each call checks once. Example: a
        // 1032x600 cell whose visible rect ends at bottom 400 is partly off-screen, so nothing is
        // shown and no retry follows.
        cellViews.root?.viewTreeObserver?.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        cellViews.root?.viewTreeObserver?.removeOnPreDrawListener(this)
                        if (cellViews.root?.getLocalVisibleRect(r) == true &&
                                r.right == cellViews.root?.width &&
                                r.bottom == cellViews.root?.height) {

                            // The flag is read again because several listeners may be pending; the
                            // first to pass sets it, and the rest return without inflating.
                            if (DisplaySettings.getInstance().hasShownTopicEntranceFloatingWindow()) {
                                return true
                            } else {
                                DisplaySettings.getInstance().setTopicEntranceFloatingWindowShown()
                            }

                            // An inflated ViewStub leaves the hierarchy, so a later lookup returns
                            // null and the guide is not inflated twice in this cell.
                            val stub = cellViews?.root?.findViewById<ViewStub>(R.id.feed_topic_guide_stub)
                            if (stub != null) {
                                val option = UserGuideFloatingView.Option()
                                option.style = 1
                                option.position = 1
                                option.offset = ViewUtils.dpToPx(BaseApplication.getInstance(), 40).toInt()
                                option.text = BaseApplication.getInstance()
                                        .resources?.getString(R.string.topic_feed_entrance_tip)

                                val view = stub.inflate() as? UserGuideFloatingView
                                if (view != null) {
                                    view.setOption(option)
                                    // Showing is deferred to a later message on the view's queue,
                                    // after the inflated view has been attached.
                                    view.post { view.show() }
                                    topicGuideView = view
                                }
                            }
                        }
                        // Returning true lets this drawing pass proceed.
                        return true
                    }
                })
    }

    private fun hideTopicGuide() {
        topicGuideView?.dismiss()
        // Dropping the reference stops bindDivider from dismissing the same view again.
        topicGuideView = null
    }

    override fun bindCoverImage(width: Int, height: Int) {
        // Returns before any image or download-state work when the context is invalid.
        if (ContextChecker.isInvalid(context)) {
            return
        }

        val urlModel = article?.mLargeImage
        if (urlModel != null) {
            // The cover's tag holds the last loaded url model, so the image reloads only when a
            // different model is bound; it loads with a placeholder and a corner radius of 6.
            if (imageViews?.coverView?.tag != urlModel) {
                imageViews?.coverView?.tag = urlModel
                imageViews?.coverView
                        ?.setPlaceholder(R.drawable.venus_default_simple_image_placeholder)
                        ?.setResizeOption(CornerRadii().setRadii(RadiusHelper
                                .createRadii(6, BaseApplication.getInstance())))
                        ?.loadImage(urlModel)
            }
        }

        // Runs even when the article has no large image.
        VideoDownloadUtils.bindDownloadState(BaseApplication.getInstance(), article)
    }

}

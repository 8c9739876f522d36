/*
 * Binds an article as a large-image feed card whose very tall cover can be cut short and then
 * expanded on tap. onBindData sets the title, divider and either the post-status panel or the
 * action bar. onPostBind then caches the thumbnail views, works out the cover size, decides
 * whether to trim it and starts the load. Sizes pass between steps as view tags: the expand button
 * holds a [width, height] array for the click listener, and the cover holds the image info for the
 * load. Expansion is stored on the article, so later binds show the full image.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.application.app.event.feed.LargeImageClickEvent
import com.ss.android.application.app.mine.MineResizeHandler
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.feed.holder.feed.venus.listener.VenusArticleListener
import com.ss.android.application.article.feed.holder.snapshot.CardTypeResolver
import com.ss.android.application.article.feed.holder.snapshot.FeedHolderUtils
import com.ss.android.application.article.feed.view.FeedActionInfoLayoutView
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.image.load.loadImage
import com.ss.android.framework.imageloader.base.target.DrawableTarget
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.uilib.ThrottledClickListener
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils

class VenusLargeImageHolder(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listCtx: FeedListContext, position: Int, helper: VenusArticleListener? = null) : ArticleFeedHolder(parent, listAdapter, context, listCtx, position) {
    init {
        // The listener is stored in the base class's venusHelper and stays null when none is
        // given.
        this.venusHelper = helper
    }
    private var expandButton : TextView? = null

    /**
     * This is looked up by ensureActionInfoLayout, which retries on every bind while the lookup
     * returns null.
     */
    private var actionInfoLayout: FeedActionInfoLayoutView? = null

    private var thumbnailLayout: ViewGroup? = null

    override fun getLayoutId() = R.layout.opt_feed_item_thumbnails_title_above_venus
    override fun getVideoLayoutId() = R.layout.opt_feed_item_article_right_image_new_venus

    override fun onBindData() {
        ViewUtils.setVisibility(cellViews?.coverView, View.VISIBLE)
        FeedHolderUtils.bindStaticTitle(this, cellViews.staticTitle, item)
        ensureActionInfoLayout()

        // Own posts show the post-status panel instead of the action bar, and both branches set
        // the two to opposite visibility.
        if (isMyPosts) {
            inflatePgcStatus()
            ViewUtils.setVisibility(pgcViews?.layout, View.VISIBLE)
            ViewUtils.setVisibility(actionInfoLayout, View.GONE)
            bindPgcStatus()
        } else {
            ViewUtils.setVisibility(pgcViews?.layout, View.GONE)
            ViewUtils.setVisibility(actionInfoLayout, View.VISIBLE)
            actionInfoLayout?.applyBottomActionType("thumbnail_action", this)
            actionInfoLayout?.bind(this, item, host)
        }
        FeedHolderUtils.bindDivider(this, cellViews?.divider, item)
    }

    override fun onMineResize(event: MineResizeHandler) {
        FeedHolderUtils.bindStaticTitle(this, cellViews.staticTitle, item)
    }

    private fun ensureActionInfoLayout() {
        actionInfoLayout = actionInfoLayout ?: cellViews.root?.findViewById<FeedActionInfoLayoutView>(R.id.cell_info_stub)
    }

    override fun onPostBind() {
        ensureViews()
        ViewUtils.setVisibility(thumbnailLayout, View.VISIBLE)

        expandButton?.setOnClickListener(this.expandClickListener)
        thumbnailLayout?.isClickable = false
        // The new id is set as the thumbnail layout's tag and as the action container's id, which
        // ties the two together for this bind.
        val tag = ViewUtils.newId()
        thumbnailLayout?.setTag(tag)
        imageViews?.actionContainer?.setId(tag)
        // The available cover width is spacingLeft minus twice cellType, e.g. 1080 - 2 * 32 =
        // 1016.
        val coverExistWidth = spacingLeft - cellType * 2
        val scaledImageHeight = CardTypeResolver.calcScaledImageHeight(article, coverExistWidth, spacingRight)
        // Clearing the drawable stops a reused cell from showing the previous article's image
        // while the new one loads.
        imageViews?.coverView?.setImageDrawable(null)
        imageViews?.coverView?.setTag(R.id.tag_image_info, article.mLargeImage)
        expandButton?.setTag(R.id.large_image_expand, arrayOf(coverExistWidth, scaledImageHeight))
        val densityDpi = ViewUtils.getDensity(context)
        var titleBarHeight = (densityDpi + context.resources.getDimension(R.dimen.title_bar_height)).toInt()
        var tabHeight = context.resources.getDimension(R.dimen.bottom_tab_height).toInt()

        // The usable height is the screen height minus the title bar and bottom tab heights
        // computed above.
        val screenheight= ViewUtils.getScreenHeight(context) - titleBarHeight - tabHeight

        // The image is trimmed only if its scaled height exceeds 1.3 times the usable height and
        // it has not been expanded. E.g. with a usable height of 1400 the limit is 1820, so a 2400
        // image is cut to 1400 * 6 / 7 = 1200 and the expand button shows. A 1700 image, or any
        // expanded one, keeps its full height with CENTER_CROP.
        var imageHeight = if(scaledImageHeight > screenheight * 1.3f && article?.mLargeImage?.mIsExpanded !=true) {
            var heightTrim = screenheight * 6 / 7
            expandButton?.setVisibility(View.VISIBLE)
            expandButton?.isClickable = true
            // MATRIX lets setImageScale fit the image to the width from its top-left corner, so
            // the trimmed view shows the top part of the image.
            imageViews?.coverView?.scaleType = ImageView.ScaleType.MATRIX
            ViewUtils.setLayoutSize(imageViews?.coverView, -3, heightTrim)

            heightTrim
        } else {

            expandButton?.setVisibility(View.INVISIBLE)
            expandButton?.isClickable = false
            imageViews?.coverView?.scaleType = ImageView.ScaleType.CENTER_CROP
            ViewUtils.setLayoutSize(imageViews?.coverView, -3, scaledImageHeight)
            scaledImageHeight
        }

        imageViews?.coverView?.setTag(R.id.large_image_expand, imageHeight)

        // The load always uses the full scaled height, not the trimmed one.
        bindCoverImage(coverExistWidth, scaledImageHeight)
    }

    /**
     * Clicks go through ThrottledClickListener with an interval of 600.
     */
    private val expandClickListener = object : ThrottledClickListener(600) {
        override fun onThrottledClick(v: View) {
            if (v == expandButton) {
                // Marking the image expanded makes later binds skip the trimming branch.
                article.mLargeImage.mIsExpanded = true

                val event = expandButton?.getTag(R.id.large_image_expand)

                if(event is Array<*>) {
                    // Index 1 of the tag array is the full scaled height set in onPostBind.
                    // spacingRight is used if that entry is missing or is not an Int.
                    ViewUtils.setLayoutSize(imageViews?.coverView,
                        -3, (event.getOrNull(1) as? Int)?:this@VenusLargeImageHolder.spacingRight)
                }

                expandButton?.visibility = View.INVISIBLE
                expandButton?.isClickable = false

                val largeImageClickEvent = LargeImageClickEvent()
                largeImageClickEvent.combineEvent(article?.statisticsModel, host?.statEvent)
                StatisticManager.sendEvent(this@VenusLargeImageHolder.context, largeImageClickEvent)
            }
        }

    }

    override fun bindCoverImage(width: Int, height: Int) {
        imageViews?.coverView?.setSize(width, height)
                ?.setDrawableCallback(object : DrawableTarget {
                    override fun onResult(resource: Drawable, flag: Boolean, request: ImageRequest?) {
                        // The drawable is scaled so its intrinsic width fills the requested width,
                        // which has a visible effect only in MATRIX mode.
                        setImageScale(resource.intrinsicWidth, width)

                    }

                    override fun onStatus(flag: Boolean, request: ImageRequest?) {
                    }
                })
        imageViews?.coverView?.setPlaceholder(R.drawable.default_simple_image_holder_listpage)
                ?.loadImage(FeedHolderUtils.getImageInfo(imageViews?.coverView))
    }


    private fun ensureViews() {
        // The thumbnail child views are looked up together only while thumbnailLayout is null, and
        // later calls reuse them.
        if (thumbnailLayout == null) {
            thumbnailLayout = cellViews.root?.findViewById(R.id.large_thumbnail_layout)
            imageViews?.coverView = thumbnailLayout?.findViewById<View>(R.id.large_image) as? SSImageView
            expandButton = thumbnailLayout?.findViewById<View>(R.id.large_image_expand) as? TextView
            imageViews?.actionContainer = thumbnailLayout?.findViewById<View>(R.id.fragment_container) as? ViewGroup
        }
    }

    override fun setVideoCoverVisible(isVisible: Boolean) {
        // INVISIBLE rather than GONE keeps the thumbnail's space in the layout.
        ViewUtils.setVisibility(thumbnailLayout, if (isVisible) View.VISIBLE else View.INVISIBLE)
    }

    private fun setImageScale(dWidth: Int, expectedWidth: Int) {
        // The same scale on both axes keeps the aspect ratio, e.g. a 508-pixel-wide drawable with
        // a 1016 target gets a scale of 2.0.
        val scale = 1.0f * expectedWidth / dWidth
        val imageMatrix = imageViews?.coverView?.imageMatrix
        imageMatrix?.setScale(scale, scale)

        imageViews?.coverView?.setImageMatrix(imageMatrix)
    }
}

/*
 * Shows a feed card for a GIF or large-image article, with either an action bar or a status area
 * for the user's own posts. The constructor stores the optional `venusHelper` in the inherited
 * field. `onBindData` binds the title and info layout, finds the action info view, and switches
 * between the status views and the action bar. `onPostBind` prepares the image and video
 * containers, computes cover heights, sets cover clicks for PGC items, and loads the cover. Cell
 * actions go to the action info view.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.mine.MineResizeHandler
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.feed.holder.feed.venus.listener.VenusArticleListener
import com.ss.android.application.article.feed.holder.snapshot.CardTypeResolver
import com.ss.android.application.article.feed.holder.snapshot.FeedHolderUtils
import com.ss.android.application.article.feed.view.FeedActionInfoLayoutView
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.utils.ViewUtils

class GifLargeImageHolder(
    parent: ViewGroup,
    listAdapter: ArticleListAdapter,
    context: Context,
    listCtx: FeedListContext,
    position: Int,
    venusHelper: VenusArticleListener? = null
) : ArticleFeedHolder(parent, listAdapter, context, listCtx, position) {

    private var contentView: View? = null
    /**
     * Found lazily in `isWidthChanged` and cached across binds.
     */
    private var actionInfoView: FeedActionInfoLayoutView? = null
    private var staticImageView: View? = null

    init {
        this.venusHelper = venusHelper
    }
    override fun getLayoutId(): Int = R.layout.opt_feed_item_gif_large_venus

    override fun getVideoLayoutId() = R.layout.opt_feed_item_article_right_image_new_venus
    override fun bindDivider(refresh: Boolean?) {
        super.bindDivider(refresh ?: false)
        ViewUtils.setVisibility(contentView, if (item?.hideDivider == true) View.GONE else View.VISIBLE)
    }

    override fun onBindData() {
        FeedHolderUtils.bindStaticTitle(this, cellViews.staticTitle, item)
        FeedHolderUtils.bindInfoLayout(this, cellViews?.infoLayout, item)
        // Only fills the cached `actionInfoView`; it must run before `bindActionInfo` below.
        isWidthChanged()
        // Own posts show the PGC status layout. Other posts show the action bar instead.
        if (isMyPosts) {
            inflatePgcStatus()
            ViewUtils.setVisibility(pgcViews?.layout, View.VISIBLE)
            ViewUtils.setVisibility(staticImageView, View.GONE)
            bindPgcStatus()
        } else {
            ViewUtils.setVisibility(pgcViews?.layout, View.GONE)
            ViewUtils.setVisibility(staticImageView, View.VISIBLE)
            bindActionInfo()
        }
    }

    override fun onMineResize(event: MineResizeHandler) {
        FeedHolderUtils.bindStaticTitle(this, cellViews.staticTitle, item)
    }

    private fun isWidthChanged() {
        // The lookup is repeated on each bind until it returns a view.
        if (actionInfoView == null) {
            actionInfoView = cellViews?.root?.findViewById<FeedActionInfoLayoutView>(R.id.cell_info_stub)
        }
    }

    private fun bindActionInfo() {
        // The bottom action type is applied before the view is bound to the item.
        actionInfoView?.applyBottomActionType("gif_action", this)
        actionInfoView?.bind(this, item, host)
    }

    override fun onPostBind() {
        inflateLargeImage()
        ViewUtils.setVisibility(imageViews?.videoContainer, View.VISIBLE)
        imageViews?.videoContainer?.isClickable = false
        // A fresh id is made on each bind. It is stored as the video container's tag and used as
        // the action container's id, so the two views share it.
        val videoContainerId = ViewUtils.newId()
        imageViews?.videoContainer?.tag = videoContainerId
        imageViews?.actionContainer?.id = videoContainerId

        // For example, spacingLeft 1000 and cellType 5 give a height of 990. `imgHeight` scales
        // from that, bounded by spacingRight.
        var height = spacingLeft - this.cellType * 2
        var imgHeight = CardTypeResolver.calcScaledImageHeight(article, height, spacingRight)
        val videoHeight = CardTypeResolver.calcVideoHeight(article, height)
        val isGif = article?.mVideo?.isAnyGif() == true
        // PGC items switch the base width to the screen width and recompute `imgHeight`. The cover
        // then either takes double taps or is made unclickable.
        if (isPgc) {
            bindVideoCover()
            height = ViewUtils.getScreenWidth(context)
            imgHeight = CardTypeResolver.calcScaledImageHeight(article, height, spacingRight)
            imageViews?.unbind()
            if (FeedHolderUtils.canDoubleTap(article, item)) {
                imageViews?.coverView?.setOnClickListener(doubleClickDetector)
                imageViews?.coverView?.isClickable = true
                doubleClickDetector?.attachTo(imageViews?.coverView)
            } else {
                imageViews?.coverView?.setOnClickListener(null)
                imageViews?.coverView?.isClickable = false
            }
        }
        // GIF items unbind the image views. Other items set the video cover's visibility from
        // `isPgc`.
        if (isGif) {
            imageViews?.unbind()
        } else {
            setVideoCoverVisible(isPgc)
        }
        val imageInfo = article?.mLargeImage
        // The old drawable is cleared, and the new image info is tagged on the cover before the
        // load.
        imageViews?.coverView?.setImageDrawable(null)
        imageViews?.coverView?.setTag(R.id.tag_image_info, imageInfo)
        ViewUtils.setLayoutSize(imageViews?.coverView, -3, imgHeight)
        // The video height is used only when the item is both PGC and GIF. Otherwise the scaled
        // image height is used.
        bindCoverImage(height, if (isPgc && isGif) videoHeight else imgHeight)
    }

    /**
     * Returns false when the action info view was never found.
     */
    override fun handleCellAction(cellRef: CellRef): Boolean = actionInfoView?.handleFeedAction(this) ?: false
}

/*
 * Feed cell holder that shows an article with a title, an info row, an optional gallery caption
 * and up to three rounded thumbnails. The constructor stores the listener and looks up child views
 * once. onBindData fills the title and info rows. onPostBind then sets the caption and posts image
 * loading onto the image row. Slots with no image turn invisible rather than gone, so the row
 * keeps its spacing.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.mine.MineResizeHandler
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.feed.holder.feed.venus.listener.VenusArticleListener
import com.ss.android.application.article.feed.holder.snapshot.FeedHolderUtils
import com.ss.android.article.whatshot.R
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.load.loadImage
import com.ss.android.framework.imageloader.base.request.CornerRadii
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.string.StringUtils

class TripleImageVenusHolder(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listCtx: FeedListContext, viewType: Int, listener: VenusArticleListener? = null) : ArticleFeedHolder(parent, listAdapter, context, listCtx, viewType) {
    private var tripleImageLayout: View? = null
    /**
     * Fixed three slots whose indices match item_image_0 to item_image_2. findViews fills them,
     * and an entry stays null when its id is absent from the layout.
     */
    private var tripleImageViews: Array<SSImageView?> = arrayOfNulls(3)
    private var galleryInfoLayout: View? = null
    private var galleryInfo: SSTextView? = null

    init {
        venusHelper = listener
        // Both calls read cellViews.root, so they rely on the base constructor having already set
        // it up.
        isWidthChanged()
        findViews()
    }

    override fun onBindData() {
        FeedHolderUtils.bindStaticTitle(this, cellViews.staticTitle, item)
        FeedHolderUtils.bindInfoLayout(this, cellViews?.infoLayout, item)
        venusInfoLayout?.bindFeed(this)
    }

    /**
     * Only the title is rebound on resize; images, caption and info rows keep their current state.
     */
    override fun onMineResize(event: MineResizeHandler) {
        FeedHolderUtils.bindStaticTitle(this, cellViews.staticTitle, item)
    }

    override fun onPostBind() {
        updateGalleryInfo()
        updateTripleImages()
    }

    override fun getLayoutId(): Int {
        return R.layout.opt_feed_item_article_triple_image_venus
    }

    override fun getVideoLayoutId(): Int {
        return R.layout.opt_feed_item_article_right_image_new_venus
    }

    private fun isWidthChanged() {
        // Despite the name, this only assigns the root as the contents view and returns nothing.
        cellViews.contentsView = cellViews.root as View
    }

    private fun updateGalleryInfo() {
        // The caption appears only for a gallery article with non-empty text. Otherwise the text
        // is also cleared, so a recycled holder never carries over an old caption.
        if (article.isGalleryDetail() && !StringUtils.isEmpty(item.galleryInfoText)) {
            ViewUtils.setVisibility(galleryInfoLayout, View.VISIBLE)
            galleryInfo?.text = item.galleryInfoText
        } else {
            ViewUtils.setVisibility(galleryInfoLayout, View.GONE)
            galleryInfo?.text = ""
        }
    }

    private fun findViews() {
        tripleImageLayout = cellViews.root?.findViewById(R.id.triple_image_layout)
        tripleImageViews[0] = tripleImageLayout?.findViewById(R.id.item_image_0)
        tripleImageViews[1] = tripleImageLayout?.findViewById(R.id.item_image_1)
        tripleImageViews[2] = tripleImageLayout?.findViewById(R.id.item_image_2)
        galleryInfoLayout = cellViews.root?.findViewById(R.id.gallery_info_layout)
        galleryInfo = cellViews.root?.findViewById(R.id.gallery_info)
        venusInfoLayout = cellViews.root?.findViewById(R.id.triple_image_info_layout)
    }

    private fun updateTripleImages() {
        // With no article the method returns before touching visibility, so the row keeps whatever
        // state an earlier bind left.
        if (article == null) {
            return
        }
        val imageInfoList = article.mImageInfoList
        if (imageInfoList == null || imageInfoList.isEmpty()) {
            ViewUtils.setVisibility(tripleImageLayout, View.GONE)
        } else {
            ViewUtils.setVisibility(tripleImageLayout, View.VISIBLE)
            // Slot 0 prefers the large image. With mLargeImage null and a list of two entries, the
            // slots get list[0], list[1] and null, so the third turns invisible. With mLargeImage
            // set, list[0] is never shown.
            val largeImageInfo = article?.mLargeImage ?: article?.mImageInfoList?.getOrNull(0)
            val imageInfo2 = article?.mImageInfoList?.getOrNull(1)
            val imageInfo3 = article?.mImageInfoList?.getOrNull(2)
            // Loading is deferred to the row's message queue, using the image values captured at
            // this moment.
            tripleImageLayout?.post {
                bindImages(largeImageInfo, imageInfo2, imageInfo3)
            }
        }
    }

    private fun bindImages(largeImage: ImageInfo?, imageInfo2: ImageInfo?, imageInfo3: ImageInfo?) {
        val resources = context.resources
        // Converts 6dp to pixels; at a density of 2 this gives 12px.
        val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics)
        // A null ImageInfo skips loading for that slot and hides it.
        largeImage?.let {
            // Each slot rounds a different part of its eight-value radius array: slot 0 the first
            // and last pairs, slot 1 the second pair, slot 2 the third. Together they round the
            // combined row.
            loadRoundedImage(tripleImageViews[0], R.drawable.venus_feed_triple_placeholder_0, floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius), largeImage)
        } ?: ViewUtils.setVisibility(tripleImageViews[0], View.INVISIBLE)
        imageInfo2?.let {
            loadRoundedImage(tripleImageViews[1], R.drawable.venus_feed_triple_placeholder_1, floatArrayOf(0f, 0f, radius, radius, 0f, 0f, 0f, 0f), imageInfo2)
        } ?: ViewUtils.setVisibility(tripleImageViews[1], View.INVISIBLE)
        imageInfo3?.let {
            loadRoundedImage(tripleImageViews[2], R.drawable.venus_feed_triple_placeholder_2, floatArrayOf(0f, 0f, 0f, 0f, radius, radius, 0f, 0f), imageInfo3)
        } ?: ViewUtils.setVisibility(tripleImageViews[2], View.INVISIBLE)
    }

    private fun loadRoundedImage(imageView: SSImageView?, placeHolder: Int, radiis: FloatArray, imageInfo: ImageInfo) {
        // Visibility is restored first because a previous bind of this recycled holder may have
        // made the slot invisible.
        ViewUtils.setVisibility(imageView, View.VISIBLE)
        imageView?.setPlaceholder(placeHolder)?.setResizeOption(CornerRadii().setRadii(radiis))
        imageView?.loadImage(imageInfo)
    }
}

/*
 * Renders an opinion body with up to three images (one large, two small), a title and, for
 * reposts, the root author's source name. Both bind entry points call super and then bindCell,
 * which stores the cell and adapter position that onClick reads later. Each image gets corner
 * radii and a placeholder chosen by its slot, and is reloaded only when its tagged ImageInfo
 * changes. A tap resolves the slot index, installs a transition provider mapping indices back to
 * the three views, sends statistics, and opens the photo viewer over a one-cell FeedState.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alvabex.touchtileimageview.TransitionViewProvider
import com.ss.android.application.app.opinions.OpinionBodyViewFactory
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerFragment
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.feed.FeedState
import com.ss.android.application.article.feed.view.RadiusHelper
import com.ss.android.application.article.feed.view2.ArticleItemViews
import com.ss.android.application.article.view.ArticleViewClickHelper
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.whatshot.R
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.load.loadImage
import com.ss.android.framework.imageloader.base.request.CornerRadii
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.event.click.ClickStatisticEvent
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.setVisible
import com.ss.android.utils.imageviewer.ImageViewerFactory

open class OpinionBodyTripleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {
    private var cellRef: CellRef? = null
    /**
     * Stays -1 until bindCell runs; it is handed to openPhotoViewer as the item's position.
     */
    private var position = -1

    private val mLargeImageView by lazy { findViewById<SSImageView>(R.id.item_image_0) }

    private val mSmallImageView1 by lazy { findViewById<SSImageView>(R.id.item_image_1) }

    private val mSmallImageView2 by lazy { findViewById<SSImageView>(R.id.item_image_2) }

    override val mTitle by lazy { findViewById<OpinionAutoCollapseTextView>(R.id.opinion_content_body_layout_triple_image_kol_title) }

    private val mRepostedRootAuthorSourceName by lazy { findViewById<TextView>(R.id.opinion_tripple_image_repost_root_source_name) }

    override fun bindDataWithRequestCode(cell: CellRef?, itemViews: ArticleItemViews?, position: Int, requestCode: Int) {
        super.bindDataWithRequestCode(cell, itemViews, position, requestCode)
        bindCell(cell, position)
    }

    override fun bindData(cell: CellRef?, itemViews: ArticleItemViews?, position: Int, clickHelper: ArticleViewClickHelper?) {
        super.bindData(cell, itemViews, position, clickHelper)
        bindCell(cell, position)
    }

    private fun bindCell(cell: CellRef?, position: Int) {
        this.cellRef = cell
        this.position = position
        val originArticle = cell?.article
        // For a repost the reposted article supplies title, author and images. If both articles
        // are null, binding stops after cell and position are stored, so the views keep their
        // previous content.
        val article = originArticle?.mRepostArticle ?: originArticle
                ?: return
        with(OpinionDetailPresenter.Companion) {
            bindTitle(mTitle, CommentArgsFactory.applyRichSpan(CommentArgsFactory.getContentText(article), article.mRichSpan?.links), mIsContentExpandable, isInFeed)
            if (!isRepost) {
                mRepostedRootAuthorSourceName.setVisible(View.GONE)
            } else {
                bindAuthor(mRepostedRootAuthorSourceName, article)
            }
        }
        // Each slot binds only if the list has that index; with two images the third view keeps
        // whatever image and tag it had before.
        article.mImageInfoList?.getOrNull(0)?.let { imageInfo ->
            bindImage(mLargeImageView, imageInfo, 0)
        }
        article.mImageInfoList?.getOrNull(1)?.let { imageInfo ->
            bindImage(mSmallImageView1, imageInfo, 1)
        }
        article.mImageInfoList?.getOrNull(2)?.let { imageInfo ->
            bindImage(mSmallImageView2, imageInfo, 2)
        }
    }

    override val layoutId: Int get() = R.layout.opinion_content_body_layout_triple_image

    private fun bindImage(view: SSImageView, imageInfo: ImageInfo, imagePosition: Int) {
        val radius: FloatArray
        val placeholder: Drawable?
        when (imagePosition) {
            0 -> {
                radius = if (isRepost) {
                    RadiusHelper.createRadii(0, 0, 0, RadiusHelper.defaultRadius, context)
                } else {
                    RadiusHelper.createRadii(RadiusHelper.defaultRadius, 0, 0, RadiusHelper.defaultRadius, context)
                }
                placeholder = ContextCompat.getDrawable(context, R.drawable.venus_feed_triple_placeholder_0)
            }
            1 -> {
                radius = if (isRepost) {
                    RadiusHelper.createZeroRadii()
                } else {
                    RadiusHelper.createRadii(0, RadiusHelper.defaultRadius, 0, 0, context)
                }
                placeholder = ContextCompat.getDrawable(context, R.drawable.venus_feed_triple_placeholder_1)
            }
            else -> {
                radius = RadiusHelper.createRadii(0, 0, RadiusHelper.defaultRadius, 0, context)
                placeholder = ContextCompat.getDrawable(context, R.drawable.venus_feed_triple_placeholder_2)
            }
        }
        // The != check uses equals on ImageInfo, so rebinding the same data on scroll skips the
        // reload. The tag is written after loadImage so the next bind sees it.
        if (view.getTag(R.id.tag_image_info) != imageInfo) {
            view.setPlaceholderDrawable(placeholder)
                    .setResizeOption(CornerRadii().setRadii(radius))
                    .loadImage(imageInfo)
            view.setTag(R.id.tag_image_info, imageInfo)
        }
        // The listener is set on every bind, even when the reload was skipped.
        view.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Ids other than the three image views fall back to slot 0.
        val currentIndex = when (view?.id) {
            R.id.item_image_0 -> 0
            R.id.item_image_1 -> 1
            R.id.item_image_2 -> 2
            else -> 0
        }
        // getTransitionView lets the viewer animate from and to the matching thumbnail.
        // getImageView casts the index to Int, so a non-Int index throws ClassCastException.
        val animationCallback = object : TransitionViewProvider() {
            override fun getTransitionView(index: Any): View {
                return getImageView(index)
            }
        }
        // This is a static field on the fragment, so each click overwrites the callback before the
        // viewer opens.
        OpinionImageViewerFragment.sharedCallback =
                ImageViewerFactory.create(animationCallback)
        if (isInFeed) {
            sendClickStatistic()
        }
        // The enter event is sent before the tag check below, so it fires even for a view that
        // never had an image bound.
        OpinionBodyViewFactory.sendEnterEvent(currentIndex, if (isInFeed) "channel" else "detail", 3)
        // A view that bindImage never reached has no tag, so the click ends here after the events
        // were sent.
        view?.getTag(R.id.tag_image_info) ?: return
        val cell = cellRef ?: return
        // The viewer receives a one-item feed holding only this cell, with count set to 0.
        val articles = FeedState()
        articles.articles = listOf(cell)
        articles.count = 0

        // The viewer opens only when the cell's own article has mImageList; this is read from the
        // outer article, not from the repost used for mImageInfoList.
        cell.article?.mImageList?.let { images ->
            with(OpinionDetailPresenter.Companion) {
                // When no helper is set, a new EventParamHelper("photo_preview") is used instead.
                openPhotoViewer(articles, position, images, cellRef?.article?.mGroupId, currentIndex, context,
                        isInFeed, mEventParamHelper ?: EventParamHelper("photo_preview"))
            }
        }
    }

    private fun getImageView(index: Any?): View {
        // The else branch covers 2 and any other Int.
        return when (index as Int) {
            0 -> mLargeImageView
            1 -> mSmallImageView1
            else -> mSmallImageView2
        }
    }

    private fun sendClickStatistic() {
        // Item id info is written into mEventParamHelper first, so the common params read next
        // include it.
        EventParamUtils.putItemIdInfo(mEventParamHelper, cellRef?.article)
        ClickStatisticEvent().apply {
            this.combineMapV3(EventParamUtils.getCommonParams(mEventParamHelper, null))
            StatisticManager.sendEvent(this)
        }
    }
}

/*
 * Shows an opinion post's text and two side-by-side images, in a feed or on a detail page. Either
 * binding entry point stores the cell and its position. It then renders the text and the optional
 * reposted-source name, and loads up to two images with rounded outer corners. Tapping an image
 * registers a transition provider for the image viewer and sends an enter event (plus a click
 * event in the feed). It then opens the photo viewer at the tapped index. onClick reads the stored
 * cell and position, so a bind must come before any click.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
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
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.event.click.ClickStatisticEvent
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.imageviewer.ImageViewerFactory

class OpinionBodyDoubleImageView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbsOpinionBodyView(context, attrs,
    defStyle), View.OnClickListener {

    // Each child view is looked up on first access and then cached for the life of this view.
    private val titleLazy: Lazy<OpinionAutoCollapseTextView> = lazy { findViewById<OpinionAutoCollapseTextView>(R.id.kol_title) }

    override val mTitle: OpinionAutoCollapseTextView
        get() = titleLazy.value

    private val imageView0Lazy: Lazy<SSImageView> = lazy { findViewById<SSImageView>(R.id.item_image_0) }

    private val imageView0: SSImageView
        get() = imageView0Lazy.value

    private val imageView1Lazy: Lazy<SSImageView> = lazy { findViewById<SSImageView>(R.id.item_image_1) }

    private val imageView1: SSImageView
        get() = imageView1Lazy.value

    private val repostedSourceNameLazy: Lazy<TextView> = lazy {
        findViewById<TextView>(R.id.opinion_double_image_repost_root_source_name)
    }

    private val repostedSourceName: TextView
        get() = repostedSourceNameLazy.value

    // Both are written by bindArticle and read by onClick; position stays -1 until the first bind.
    private var articleItem: CellRef? = null

    private var position = -1

    override val layoutId: Int
        get() = R.layout.opinion_content_body_layout_double_image

    // The index is 1 only when the clicked view's id is item_image_1. A click on item_image_0, any
    // other id or a null view gives 0.
    override fun onClick(v: View?) {
        val itemId = v?.id
        var index = 0
        if (itemId == null || itemId != R.id.item_image_0) {
            index = if (itemId != null && itemId == R.id.item_image_1) 1 else 0
        }
        // The viewer calls back with an index to find the view to animate from. Index 0 maps to
        // the first image and any other Int maps to the second.
        val info = object : TransitionViewProvider() {
            override fun getTransitionView(index: Any): View {
                return getImageViewForIndex(index)
            }
        }

        OpinionImageViewerFragment.sharedCallback = ImageViewerFactory.create(info)
        // In the feed, a click statistic is sent before the enter event.
        if (isInFeed) {
            initViews()
        }
        OpinionBodyViewFactory.sendEnterEvent(index, if (isInFeed) "channel" else "detail", 2)
        // The tag is set only by bindImage, so a view that never received an image opens no
        // viewer.
        val imageInfo = v?.getTag(R.id.tag_image_info)
        if (imageInfo != null) {
            val cell = articleItem
            if (cell != null) {
                // The viewer gets a fresh FeedState holding only this cell. If the article has no
                // category name, onClick returns here without opening anything, after the events
                // have already been sent.
                OpinionDetailPresenter.openPhotoViewer(
                    FeedState().apply {
                        this.articles = listOf(cell)
                        count = 0
                    },
                    position, cell.article?.categoryName ?: return,
                    articleItem?.article?.mGroupId, index,
                    context,
                    isInFeed, mEventParamHelper ?: EventParamHelper("photo_preview")
                )
            }
        }
    }

    private fun getImageViewForIndex(index: Any?): View {
        return if (index as Int == 0) imageView0 else imageView1
    }

    // Adds the article's item ids to the shared event parameters, then sends one click event built
    // from the common parameters.
    private fun initViews() {
        EventParamUtils.putItemIdInfo(mEventParamHelper, articleItem?.article)
        val event = ClickStatisticEvent()
        event.combineMapV3(EventParamUtils.getCommonParams(mEventParamHelper, null))
        StatisticManager.sendEvent(event)
    }

    // Both binding paths run the base binding first and then the same bindArticle.
    override fun bindDataWithRequestCode(article: CellRef?, parent: ArticleItemViews?, position: Int, code: Int) {
        super.bindDataWithRequestCode(article, parent, position, code)
        bindArticle(article, position)
    }

    override fun bindData(
        article: CellRef?,
        parent: ArticleItemViews?,
        position: Int,
        helper: ArticleViewClickHelper?
    ) {
        super.bindData(article, parent, position, helper)
        bindArticle(article, position)
    }


    // The cell and position are stored even when the cell or its article is null. In that case the
    // child views keep whatever an earlier bind put there.
    private fun bindArticle(cellRef: CellRef?, position: Int) {
        articleItem = cellRef
        this.position = position
        val article = cellRef?.article
        if (cellRef != null && article != null) {
            // For a repost, the text, author and images come from the reposted article rather than
            // the wrapper.
            val repostArticle = article.mRepostArticle ?: article
            OpinionDetailPresenter.bindTitle(
                mTitle,
                CommentArgsFactory.applyRichSpan(
                    CommentArgsFactory.getContentText(repostArticle),
                    repostArticle.mRichSpan?.links
                ),
                mIsContentExpandable, isInFeed
            )
            // The source-name view is only hidden here and never made visible again in this class.
            // A reused view that last showed a non-repost relies on bindAuthor to restore it.
            if (!isRepost) {
                ViewUtils.setVisibility(repostedSourceName, View.GONE)
            } else {
                OpinionDetailPresenter.bindAuthor(repostedSourceName, repostArticle)

            }
            // Only the first two images are used. A list with one entry leaves the second view
            // with its previous image and click listener.
            repostArticle.mImageInfoList?.getOrNull(0)?.let { bindImage(imageView0, it, 0) }
            repostArticle.mImageInfoList?.getOrNull(1)?.let { bindImage(imageView1, it, 1) }
        }
    }

    private fun bindImage(view: SSImageView, imageInfo: ImageInfo, index: Int) {
        var radii: FloatArray
        var placeHolderRes: Int

        // Only the outer corners of each image are rounded; reposts keep the top corners square.
        if (index != 0) {
            radii = if (isRepost) {
                RadiusHelper.createRadii(bottomRight = RadiusHelper.defaultRadius, context = context)
            } else {
                RadiusHelper.createRadii(
                    topRight = RadiusHelper.defaultRadius,
                    bottomRight = RadiusHelper.defaultRadius,
                    context = context
                )
            }
            placeHolderRes = R.drawable.venus_feed_double_right_placeholder
        } else {
            radii = if (isRepost) {
                RadiusHelper.createRadii(bottomLeft = RadiusHelper.defaultRadius, context = context)
            } else {
                RadiusHelper.createRadii(
                    topLeft = RadiusHelper.defaultRadius,
                    bottomLeft = RadiusHelper.defaultRadius,
                    context = context
                )
            }
            placeHolderRes = R.drawable.venus_feed_double_left_placeholder
        }
        // Reloading is skipped when the view's tag already equals this ImageInfo, which avoids
        // flicker when a recycled view is rebound to the same image.
        if (view.getTag(R.id.tag_image_info) != imageInfo) {
            view.placeholder(placeHolderRes)
                .setResizeOption(CornerRadii().setRadii(radii))
                .loadImage(imageInfo)
            view.setTag(R.id.tag_image_info, imageInfo)
        }
        // The listener is set on every bind, even when the image was not reloaded.
        view.setOnClickListener(this)
    }
}

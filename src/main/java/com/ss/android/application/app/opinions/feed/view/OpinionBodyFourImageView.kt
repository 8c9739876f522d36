/*
 * Binds an opinion cell's text and up to four images into four image slots, and opens an image
 * viewer when a slot is tapped. Both bind entry points run the superclass bind and then bindItem.
 * bindItem stores the cell and position, binds the title and, for reposts, the root author, and
 * calls bindImage for each image that is present. bindImage picks a placeholder and corner radii
 * for the slot, loads the image only when the view's tag differs, and makes this view the click
 * listener. onClick maps the tapped view to a slot, installs a transition provider, sends events,
 * and opens the viewer with the stored cell and position.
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

class OpinionBodyFourImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Each slot is looked up only on first access, so the inflated layout must already contain
     * these ids by then.
     */
    private val mImageView0 by lazy<SSImageView> { findViewById(R.id.item_image_0) }
    private val mImageView1 by lazy<SSImageView> { findViewById(R.id.item_image_1) }
    private val mImageView2 by lazy<SSImageView> { findViewById(R.id.item_image_2) }
    private val mImageView3 by lazy<SSImageView> { findViewById(R.id.item_image_3) }

    override val mTitle: OpinionAutoCollapseTextView by lazy { findViewById<OpinionAutoCollapseTextView>(R.id.kol_title) }
    private val mRepostedRootAuthorSourceName by lazy<TextView> { findViewById(R.id.opinion_four_image_repost_root_source_name) }

    override val layoutId: Int get() {
        return R.layout.opinion_content_body_layout_four_image
    }

    /**
     * These hold the cell and adapter position from the latest bind, and onClick reads both. If a
     * click comes before any bind, events are still sent but no viewer opens, because currentItem
     * is null.
     */
    private var currentItem: CellRef? = null
    private var position: Int = -1
    private fun bindItem(cellRef: CellRef?, position: Int) {
        currentItem = cellRef
        this.position = position
        (cellRef?.article)?.let {
            // For a repost, the text, author and images come from the reposted article; otherwise
            // they come from the cell's own article. If the cell or its article is null, nothing
            // is rebound and the views keep their previous content.
            val article = it.mRepostArticle ?: it
            val richSpan = article.mRichSpan
            val rawTitle = CommentArgsFactory.getContentText(article)
            val title = CommentArgsFactory.applyRichSpan(rawTitle, richSpan?.links)
            OpinionDetailPresenter.bindTitle(mTitle, title, mIsContentExpandable, isInFeed)
            // The source name is only used for reposts, so it is hidden otherwise, while
            // bindAuthor fills it in for a repost.
            if (!isRepost) {
                ViewUtils.setVisibility(mRepostedRootAuthorSourceName, View.GONE)
            } else {
                OpinionDetailPresenter.bindAuthor(mRepostedRootAuthorSourceName, article)
            }
            // A slot with no image, because the list is null or shorter than four, is skipped and
            // keeps whatever image and listener it had before.
            article.mImageInfoList?.getOrNull(0)?.let {
                bindImage(mImageView0, it, 0)
            }
            article.mImageInfoList?.getOrNull(1)?.let {
                bindImage(mImageView1, it, 1)
            }
            article.mImageInfoList?.getOrNull(2)?.let {
                bindImage(mImageView2, it, 2)
            }
            article.mImageInfoList?.getOrNull(3)?.let {
                bindImage(mImageView3, it, 3)
            }
        }
    }

    private fun bindImage(imageView: SSImageView, image: ImageInfo, position: Int) {
        val cornerRadii: FloatArray
        val loadingRes: Int
        // The top slots lose their rounding for reposts, but the bottom slots always keep a radius
        // on their outer corner. For example, slot 0 of a non-repost gets only a top-left radius,
        // and slot 2 always gets a bottom-left one.
        when (position) {
            0 -> {
                loadingRes = R.drawable.venus_feed_four_holder_0
                cornerRadii = if (isRepost) {
                    RadiusHelper.createZeroRadii()
                } else {
                    RadiusHelper.createRadii(topLeft = RadiusHelper.defaultRadius, context = context)
                }
            }
            1 -> {
                loadingRes = R.drawable.venus_feed_four_holder_1
                cornerRadii = if (isRepost) {
                    RadiusHelper.createZeroRadii()
                } else {
                    RadiusHelper.createRadii(topRight = RadiusHelper.defaultRadius, context = context)
                }
            }
            2 -> {
                loadingRes = R.drawable.venus_feed_four_holder_2
                cornerRadii = RadiusHelper.createRadii(bottomLeft = RadiusHelper.defaultRadius, context = context)
            }
            else -> {
                loadingRes = R.drawable.venus_feed_four_holder_3
                cornerRadii = RadiusHelper.createRadii(bottomRight = RadiusHelper.defaultRadius, context = context)
            }
        }
        // The tag holds the last ImageInfo loaded into this view. Rebinding an equal image skips
        // the reload, so the placeholder and radii are applied only on a fresh load.
        if (imageView.getTag(R.id.tag_image_info) != image) {
            imageView.setPlaceholder(loadingRes)
                .setResizeOption(CornerRadii().setRadii(cornerRadii)).loadImage(image)
            imageView.setTag(R.id.tag_image_info, image)
        }
        // The listener is set on every bind, even when the load is skipped.
        imageView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an unrecognised id falls back to slot 0.
        val imagePosition = when (v?.id) {
            R.id.item_image_1 -> {
                1
            }
            R.id.item_image_2 -> {
                2
            }
            R.id.item_image_3 -> {
                3
            }
            else -> {
                0
            }
        }
        // This callback is stored statically and replaced on every click. It lets the viewer fetch
        // the slot view matching the shown index so the transition can start from it.
        OpinionImageViewerFragment.sharedCallback = ImageViewerFactory.create(object : TransitionViewProvider() {
            override fun getTransitionView(index: Any): View? {
                return getImageViewForIndex(index)
            }

        })
        // In the feed, the click statistic from initViews is sent before the enter event.
        if (isInFeed) {
            initViews()
        }
        OpinionBodyViewFactory.sendEnterEvent(imagePosition, if (isInFeed) "channel" else "detail", 4)
        // The viewer opens only if the tapped view has had an image loaded (its tag is set), a
        // cell is bound, and the article has an open URL.
        if (v != null && v.getTag(R.id.tag_image_info) != null) {
            currentItem?.let { cellRef ->
                val feedState = FeedState()
                feedState.articles = listOf(cellRef)
                feedState.count = 0
                cellRef.article?.let { article ->
                    article.mOpenUrl?.let {
                        OpinionDetailPresenter.openPhotoViewer(
                            feedState,
                            position,
                            it,
                            currentItem?.article?.mGroupId,
                            imagePosition,
                            context,
                            isInFeed,
                            mEventParamHelper ?: EventParamHelper("photo_preview"),
                        )
                    }
                }
            }
        }
    }

    override fun bindDataWithRequestCode(cellRef: CellRef?, itemViews: ArticleItemViews?, position: Int, requestCode: Int) {
        super.bindDataWithRequestCode(cellRef, itemViews, position, requestCode)
        // bindItem runs after the superclass bind, so it sees any state that bind has set.
        bindItem(cellRef, position)
    }

    override fun bindData(cellRef: CellRef?, itemViews: ArticleItemViews?, position: Int, articleViewClickHelper: ArticleViewClickHelper?) {
        super.bindData(cellRef, itemViews, position, articleViewClickHelper)
        bindItem(cellRef, position)
    }

    private fun getImageViewForIndex(index: Any?): View? {
        // The cast throws if the index is not an Int. Any index other than 0, 1 or 2 maps to the
        // last slot.
        return when (index as Int) {
            0 -> {
                mImageView0
            }
            1 -> {
                mImageView1
            }
            2 -> {
                mImageView2
            }
            else -> {
                mImageView3
            }
        }
    }

    /**
     * Sends a statistic event built from the event params of the current article.
     */
    private fun initViews() {
        // Item ids from the current article are written into mEventParamHelper before the common
        // params are read from it, so the event carries this article's ids.
        EventParamUtils.putItemIdInfo(mEventParamHelper, currentItem?.article)
        val event = ClickStatisticEvent()
        event.combineMapV3(EventParamUtils.getCommonParams(mEventParamHelper, null))
        StatisticManager.sendEvent(event)
    }
}

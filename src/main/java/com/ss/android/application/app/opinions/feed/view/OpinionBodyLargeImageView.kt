/*
 * Binds an opinion cell into a title, an optional repost author line and a large image sized to
 * the screen width, always using the reposted article when one exists and the cell's own article
 * otherwise. Both bind entry points store the cell and position, choose the ArticleItemViews, bind
 * the title and then go to bindLargeImage or bindStubLayout, and both of those end in
 * loadLargeImage. Taps on the image go either to the caller's click helper or to onClick, which
 * opens the photo viewer. onClick reads the cellRef and position set by the last non-null bind.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.alvabex.touchtileimageview.TransitionViewProvider
import com.ss.android.utils.imageviewer.ImageViewerFactory
import com.ss.android.application.app.opinions.OpinionBodyViewFactory
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerFragment
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.app.video.icon.PlayIconProvider
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.feed.FeedState
import com.ss.android.application.article.feed.holder.snapshot.FeedHolderUtils
import com.ss.android.application.article.feed.holder.resources.VenusResourceIds
import com.ss.android.application.article.feed.view.RadiusHelper
import com.ss.android.application.article.feed.view2.ArticleItemViews
import com.ss.android.application.article.video.download.VideoDownloadUtils
import com.ss.android.application.article.view.ArticleViewClickHelper
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.whatshot.R
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.load.loadImage
import com.ss.android.framework.imageloader.base.request.CornerRadii
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.event.click.ClickStatisticEvent
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

/**
 * Body view of an opinion post that shows a large image.
 */
open class OpinionBodyLargeImageView  @JvmOverloads constructor(context: Context,
                                                           attrs: AttributeSet? = null,
                                                           defStyleAttr: Int = 0):
    AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Set only by a non-null bind; a later bind with null returns before assigning, so the
     * previous cell stays and onClick and initViews keep using it.
     */
    private var cellRef: CellRef? = null
    /**
     * Horizontal cell padding, subtracted once per side when loadLargeImage derives the image
     * width.
     */
    private val mCellPadding: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.venus_cell_horizon_padding
        )
    }

    override val layoutId: Int get() {
        return R.layout.opinion_content_body_layout_large_image
    }

    override val mTitle: OpinionAutoCollapseTextView by lazy {
        findViewById<OpinionAutoCollapseTextView>(R.id.opinion_large_image_kol_title)
    }
    val mLargeImageLayoutStub: OpinionLargeImageView by lazy {
        findViewById<OpinionLargeImageView>(R.id.opinion_large_image_layout_stub)
    }

    private val mRepostedRootAuthorSourceName: SSTextView by lazy {
        findViewById<SSTextView>(
            R.id.opinion_large_image_repost_root_source_name
        )
    }

    private val mScreenWidth: Int by lazy {
        ViewUtils.getScreenWidth(context)
    }

    private val mScreenHeight: Int by lazy {
        ViewUtils.getScreenHeight(context)
    }

    /**
     * Stays -1 until the first non-null bind, and is passed unchanged to openPhotoViewer as the
     * start index.
     */
    private var position:Int = -1

    /**
     * Returns silently when the cell has no article; otherwise the source name line is hidden when
     * isRepost is false and shows the chosen article's author when it is true.
     */
    private fun bindRepostTitle(cellRef: CellRef) {
        val article = cellRef.article?.mRepostArticle ?: cellRef.article ?: return
        OpinionDetailPresenter.bindTitle(mTitle,
            CommentArgsFactory.applyRichSpan(CommentArgsFactory.getContentText(article), article.mRichSpan?.links),
            mIsContentExpandable, isInFeed)
        if (!isRepost) {
            ViewUtils.setVisibility(mRepostedRootAuthorSourceName, View.GONE)
        } else {
            OpinionDetailPresenter.bindAuthor(mRepostedRootAuthorSourceName, article)
        }
    }

    /**
     * Uses a fresh ArticleItemViews and no click helper, so an enterable special-detail article
     * gets a null click listener on this path.
     */
    private fun bindWithDefaultLayout(cellRef: CellRef) {
        bindLargeImage(cellRef, ArticleItemViews(), null)
    }

    /**
     * A null cell is reported and ignored, leaving the view bound to whatever it showed before.
     */
    override fun bindData(cellRef: CellRef?, itemViews: ArticleItemViews?, position: Int, clickHelper: ArticleViewClickHelper?) {
        super.bindData(cellRef, itemViews, position, clickHelper)
        if (cellRef == null) {
            ErrorReporter.report(Throwable("Unexpected Null Value!"))
            return
        }
        this.cellRef = cellRef
        this.position = position
        // Falls back to fresh item views when the caller passes none.
        mLargeImageLayoutVal = itemViews ?: ArticleItemViews()
        bindRepostTitle(cellRef!!)
        bindLargeImage(cellRef!!, mLargeImageLayoutVal, clickHelper)
    }

    override fun bindDataWithRequestCode(cellRef: CellRef?, itemViews: ArticleItemViews?, position: Int, requestCode: Int) {
        super.bindDataWithRequestCode(cellRef, itemViews, position, requestCode)
        if (cellRef == null) {
            ErrorReporter.report(Throwable("Unexpected Null Value!"))
            return
        }
        this.cellRef = cellRef
        this.position = position
        mLargeImageLayoutVal = itemViews ?: ArticleItemViews()
        bindRepostTitle(cellRef!!)
        // Despite its name, this local holds the chosen article, not a flag, and hides the
        // isRepost property inside this method.
        val isRepost = cellRef.article?.mRepostArticle ?: cellRef.article
        if (isRepost != null) {
            // List style 48 takes the full bindLargeImage path, which replaces the item views
            // stored above with fresh ones; any other style binds the stub layout with the
            // caller's views.
            if (isRepost.mListStyle == 48) {
                bindWithDefaultLayout(cellRef!!)
            } else {
                bindStubLayout(mLargeImageLayoutVal!!, cellRef!!)
            }
        }
    }

    private fun bindLargeImage(cellRef: CellRef, itemViews: ArticleItemViews?, clickHelper: ArticleViewClickHelper?) {
        val article = cellRef.article?.mRepostArticle ?: cellRef.article ?: return
        mLargeImageLayoutVal = itemViews ?: ArticleItemViews()
        // Every bind gives the fragment container a newly generated id and stores the same value
        // as the stub's tag.
        val largeImageId = ViewUtils.newId()
        mLargeImageLayoutStub.tag = largeImageId
        mLargeImageLayoutStub.fragment_container.id = largeImageId

        mLargeImageLayoutStub.bindLayoutInfo(mLargeImageLayoutVal!!)
        mLargeImageLayoutVal!!.bind(article)
        loadLargeImage(article, mLargeImageLayoutVal!!)

        // Special-detail articles show the item views unless they are video special details, which
        // are unbound instead.
        val isDetail = article.isSpecialDetail
        if (!article.isVideoSpDetail) {
            mLargeImageLayoutVal!!.setVisible(isDetail)
        }
        else {
            mLargeImageLayoutVal!!.unbind()
        }
        if (isDetail) {
            // A reposted article is opened through a cell of its own
            val enterCellRef = if (isRepost) {
                CellRef(cellRef.category, cellRef.listType, article.mBehotTime, article)
            } else {
                cellRef
            }
            // When detail cannot be entered, the listener is cleared and the image made
            // non-clickable, so taps do nothing.
            if (FeedHolderUtils.canEnterDetail(article, enterCellRef)) {
                mLargeImageLayoutStub.large_image.isClickable = true
                mLargeImageLayoutStub.large_image.setOnClickListener(clickHelper)
                clickHelper?.attachTo(mLargeImageLayoutStub.large_image)
                if (isRepost) {
                    mLargeImageLayoutStub.large_image.setTag(R.id.clicked_reposted_cell, enterCellRef)
                }
            } else {
                mLargeImageLayoutStub.large_image.setOnClickListener(null)
                mLargeImageLayoutStub.large_image.isClickable = false
            }
            VideoDownloadUtils.preload(context, article)
        } else when {
            article.mListStyle == 48 -> {
                mLargeImageLayoutStub.large_image.setOnClickListener(this)
            }
            else -> ErrorReporter.reportWarning(Throwable("Not Supported listType=${article.mListStyle}"))
        }
    }

    /**
     * Shows the play icon on moreIcon and hides the item views, and sets no click listener on the
     * image.
     */
    private fun bindStubLayout(itemViews: ArticleItemViews, cellRef: CellRef) {
        val article = cellRef.article?.mRepostArticle ?: cellRef.article ?: return
        val largeImageId = ViewUtils.newId()
        mLargeImageLayoutStub.tag = largeImageId
        mLargeImageLayoutStub.fragment_container.id = largeImageId

        mLargeImageLayoutStub.bindLayoutInfo(itemViews)
        PlayIconProvider.showPlayIcon(itemViews.moreIcon)
        itemViews.setVisible(false)

        loadLargeImage(article, itemViews)
    }

    private fun loadLargeImage(article: Article?, itemViews: ArticleItemViews) {
        val ctx = context
        // A repost gets two corners of radius 0 and two of 6, while a non-repost gets 6 on all
        // corners.
        val cornerRadii = if (isRepost) {
            RadiusHelper.createRadii(0, 0, 6, 6, ctx)
        } else {
            RadiusHelper.createRadii(6, ctx)
        }
        val imageInfo = pickImageInfo(article)
        // Loading and resizing happen only when the cover's tag differs from the picked image.
        // When no image is found and the tag was never set, null equals null, so nothing is loaded
        // and the sizes stay unchanged.
        if (itemViews.coverView.getTag(R.id.tag_image_info) != imageInfo) {
            itemViews.coverView.setTag(R.id.tag_image_info, imageInfo)
            // With a 1080 px screen and 48 px padding, the width is 1080 - 96 = 984.
            val imageWidth = mScreenWidth - mCellPadding * 2
            val imageHeight = computeImageHeight(imageInfo, imageWidth, mScreenHeight)
            itemViews.coverView.setPlaceholder(VenusResourceIds.getTestColor())
                .setResizeOption(CornerRadii().setRadii(cornerRadii))
                .setSize(imageWidth, imageHeight).loadImage(imageInfo)
            // The stub and the image view both get the computed height, so a height of 0 collapses
            // them.
            ViewUtils.setLayoutSize(mLargeImageLayoutStub, -3,
                imageHeight)
            ViewUtils.setLayoutSize(mLargeImageLayoutStub.large_image,
                -3, imageHeight)

            // The time text and play icon follow isSpecialDetail. A null article hides both.
            val isVideo = article?.isSpecialDetail ?: false

            ViewUtils.setVisibility(mLargeImageLayoutStub.mVideoCoverTimeTxt, if (isVideo) View.VISIBLE else View.GONE)
            ViewUtils.setVisibility(mLargeImageLayoutStub.mVideoCoverPlayIcon, if (isVideo) View.VISIBLE else View.GONE)
        }
    }

    private fun pickImageInfo(article: Article?): ImageInfo? {
        // Prefers the first non-null entry of the image list, then the large image, then the
        // middle image. Returns null when all are missing.
        return article?.mImageInfoList?.firstOrNull{it != null} ?: article?.mLargeImage ?: article?.mMiddleImage
    }

    // Height that keeps the image's aspect ratio at the given width, capped at maxHeight
    private fun computeImageHeight(imageInfo: ImageInfo?, imageWidth: Int, maxHeight: Int): Int {
        return if (imageInfo != null && imageWidth > 0) {
            // Integer math. At width 984, a 1000x1500 image gives 984*1500/1000 = 1476. A 500x2000
            // image gives 3936, which a 2000 px screen caps to 2000. A missing dimension yields 0.
            val ratio = if (imageInfo.mHeight > 0 && imageInfo.mWidth > 0) imageWidth * imageInfo.mHeight / imageInfo.mWidth else 0
            if (ratio > maxHeight) maxHeight else ratio
        } else {
            0
        }
    }

    override fun onClick(view: View?) {
        // Only taps on the large image are handled. The shared callback hands the viewer this
        // image as its transition view.
        if (view == mLargeImageLayoutStub.large_image) {
            OpinionImageViewerFragment.sharedCallback = ImageViewerFactory.create(object : TransitionViewProvider() {
                override fun getTransitionView(index: Any): View? = mLargeImageLayoutStub.large_image
            })
            // In the feed, a click statistic event is sent before the enter event.
            if (isInFeed) {
                initViews()
            }
            OpinionBodyViewFactory.sendEnterEvent(0, if (isInFeed) "channel" else "detail", 1)

            cellRef?.let {
                // The viewer gets a feed holding just this cell, with count 0.
                val feedList = FeedState().apply {
                    articles = listOf(it)
                    count = 0
                }

                val currentArticle = it.article?.getItemKey()
                // Nothing opens when the cell has no article or the article has no item key. A
                // missing event helper falls back to one built with "photo_preview".
                currentArticle?.let {
                    OpinionDetailPresenter.openPhotoViewer(feedList, position, it, cellRef?.article?.mGroupId,
                        0, context, isInFeed, mEventParamHelper ?: EventParamHelper("photo_preview"))
                }
            }
        }
    }

    private fun initViews() {
        // Adds the article's item id info to mEventParamHelper, then sends a click event built
        // from its common params.
        EventParamUtils.putItemIdInfo(mEventParamHelper, cellRef?.article)
        val event = ClickStatisticEvent()
        event.combineMapV3(EventParamUtils.getCommonParams(mEventParamHelper, null))
        StatisticManager.sendEvent(event)
    }

}

/*
 * Shows a feed cell with the article title beside a cover image, plus a duration, play icon or
 * gallery overlay on the cover. For the user's own posts it adds upload status, and in the
 * download list it adds save progress. onBindData looks up the views once, picks one of three
 * status modes, then binds the title and a one-shot pre-draw listener. onPostBind reloads the
 * cover and overlay only when the chosen ImageInfo object changes. updateDownloadProgress and
 * onMineResize come in from outside and update the lazily inflated status views and the title line
 * limit in place.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.app.mine.MineResizeHandler
import com.ss.android.application.app.video.icon.PlayIconProvider
import com.ss.android.application.article.favor.FavorUtils
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.feed.holder.feed.venus.listener.VenusArticleListener
import com.ss.android.application.article.feed.holder.snapshot.FeedHolderUtils
import com.ss.android.application.article.feed.view.RadiusHelper
import com.ss.android.application.article.myposts.upload.MyPostsUploadHelper
import com.ss.android.application.article.myposts.view.MyDownloadProcessStatusView
import com.ss.android.application.article.myposts.view.MyPostProcessStatusView
import com.ss.android.application.article.video.download.VideoDownloadUtils
import com.ss.android.article.pagenewark.config.BuildFlags
import com.ss.android.article.whatshot.R
import com.ss.android.application.article.feed.format.DurationFormatter
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.load.loadImage
import com.ss.android.framework.imageloader.base.request.CornerRadii
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.string.StringUtils

/**
 * Feed holder for the right-image article layout; it also implements VenusVideoItem, and the
 * optional venusHelper is stored on the base holder during init.
 */
open class ArticleRightImageViewHolder(
        parent: ViewGroup,
        listAdapter: ArticleListAdapter,
        context: Context,
        listCtx: FeedListContext,
        cellType: Int,
        venusHelper:VenusArticleListener? = null
) : ArticleFeedHolder(parent, listAdapter, context, listCtx, cellType), VenusVideoItem {
    /**
     * Kotlin runs this block before the property initializers declared below it, so anything set
     * here on those fields would be overwritten by their defaults.
     */
    init {
        this.venusHelper = venusHelper
        this.initLayout()
    }

    private var coverImage: SSImageView? = null
    private var durationLayout: View? = null
    private var durationText: TextView? = null
    private var centerCoverIcon: ImageView? = null
    private var galleryInfoText: TextView? = null
    private var galleryInfoLayout: View? = null
    private var pgcUploadStatusView: MyPostProcessStatusView? = null
    private var pgcDownloadStatusView: MyDownloadProcessStatusView? = null
    private var pgcStatusTipLayout: View? = null
    private var pgcStatusTipText: TextView? = null
    private var pgcRejectIcon: SSImageView? = null
    private var pgcMoreAction: View? = null

    /**
     * Guards initViews so the findViewById lookups run once per holder, not on every rebind.
     */
    private var viewsInitialized = false
    private var titleText: TextView? = null
    /**
     * Default title line limit. updateMaxLines lowers it to 3 when minDisplayWidth is 0 and never
     * raises it again, and the pre-draw listener uses one less than this when the text overflows
     * the cover.
     */
    private var maxLines = 4
    /**
     * Used by downloadClickListener to read the current progress.
     */
    fun getDownloadStatusView(): MyDownloadProcessStatusView? {
        return pgcDownloadStatusView
    }

    /**
     * Prefers mMiddleImage, else the first non-null entry of mImageInfoList. For example, a null
     * middle image and a list [null, A, B] give A, and no list gives null.
     */
    private fun getMiddleImageInfo(): ImageInfo? {
        var imgInfo: ImageInfo? = article?.mMiddleImage
        if (imgInfo == null) {
            val imgInfoList = article?.mImageInfoList
            if (imgInfoList != null) {
                for (info in imgInfoList) {
                    if (info != null) {
                        imgInfo = info
                        break
                    }
                }
            }
        }
        return imgInfo
    }

    // Centers a single-line title against the cover image and shrinks the title when it overflows the cover.
    private val preDrawListener: ViewTreeObserver.OnPreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        // Removes itself once the title, info layout and cover exist, so it adjusts one frame per
        // bind; onBindData registers it again. Returning false cancels that frame so the new
        // margins and line limit are measured before drawing.
        override fun onPreDraw(): Boolean {
            val title = cellViews?.staticTitle
            if (title != null && venusInfoLayout != null && coverImage != null) {
                title.viewTreeObserver.removeOnPreDrawListener(this)

                var topMargin = 0f
                if (title.lineCount == 1) {
                    // Only single-line titles are centred. For example, a 200px cover, 40px title,
                    // 30px info row and 8dp of 24px give (200-40-30-24)/2 = 53px, shared as the
                    // title top margin and the info bottom margin. Multi-line titles get 0.
                    topMargin = (coverImage!!.height - title.height - venusInfoLayout!!.height - ViewUtils.dpToPx(title.context, 8).toInt()) / 2f
                }

                var retValue = true
                val titleLp = title.layoutParams
                // Layout params are written only when the value differs, so a layout that is
                // already correct lets the frame draw.
                if (titleLp is ViewGroup.MarginLayoutParams && titleLp.topMargin != topMargin.toInt()) {
                    titleLp.topMargin = topMargin.toInt()
                    title.layoutParams = titleLp
                    retValue = false
                }
                val infoLp = venusInfoLayout!!.layoutParams
                if (infoLp is ViewGroup.MarginLayoutParams && infoLp.bottomMargin != topMargin.toInt()) {
                    infoLp.bottomMargin = topMargin.toInt()
                    venusInfoLayout!!.layoutParams = infoLp
                    retValue = false
                }

                // If the title, the info row and 5dp stack taller than the cover, the title drops
                // to maxLines - 1 lines, for example 4 to 3. The field itself is unchanged, so
                // repeated binds do not keep shrinking it.
                val infoHeight = title.height + venusInfoLayout!!.height + ViewUtils.dpToPx(context, 5).toInt()
                if (infoHeight > coverImage?.height ?: 0) {
                    title.maxLines = maxLines - 1
                    retValue = false
                }

                return retValue
            }

            return true
        }
    }


    /**
     * Three exclusive modes: own posts show upload status, the download list shows save progress,
     * and otherwise all status views are hidden and the info row is shown.
     */
    override fun onBindData() {
        initViews()
        if (isMyPosts) {
            bindPgcUpload()
        } else if (BuildFlags.videoDownloadEnabled && article.isSpecialDetail() && !article.isVideoSpDetail() && FavorUtils.isDownloadList(host)) {
            bindDownloadingState()
        } else {
            ViewUtils.setViewVisibility(actionViews?.statusLayout, View.INVISIBLE)
            ViewUtils.setViewVisibility(pgcStatusTipLayout, View.GONE)
            ViewUtils.setViewVisibility(pgcUploadStatusView, View.INVISIBLE)
            ViewUtils.setViewVisibility(pgcDownloadStatusView, View.INVISIBLE)
            ViewUtils.setViewVisibility(venusInfoLayout, View.VISIBLE)
        }
        // Removing before adding keeps a rebind from registering the same listener twice.
        cellViews.staticTitle.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        cellViews.staticTitle.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        FeedHolderUtils.bindStaticTitle(this, cellViews.staticTitle, item)
        // Only the plain mode leaves the info row visible; both status modes set it INVISIBLE, so
        // it is bound only then.
        venusInfoLayout?.let {
            if (it.visibility == View.VISIBLE) {
                it.bindFeed(this)
            }
        }
    }

    /**
     * The tag holds the last bound ImageInfo and is compared by identity. The same instance skips
     * the overlay rebind and the image reload, while an equal but new instance triggers both.
     */
    override fun onPostBind() {
        val imageInfo = getMiddleImageInfo()
        if (coverImage?.getTag(R.id.tag_image_info) !== imageInfo) {
            coverImage?.setTag(R.id.tag_image_info, imageInfo)
            bindVideoInfo()
            updateCoverImage()
        }
    }

    private fun bindPgcUpload() {
        inflatePgcStatus()
        // The helper is created on the first upload bind with the item current at that time, then
        // reused; later binds pass the new article and item through bind.
        myPostsState = myPostsState ?: MyPostsUploadHelper(item,
            actionViews?.statusTipText, pgcStatusTipText,
            actionViews?.rejectIcon as? ImageView,
            pgcRejectIcon as? ImageView,
            actionViews?.moreAction, pgcMoreAction, pgcUploadStatusView
        )
        myPostsState?.bind(article, item)
        myPostsState?.bindUploadTask(article.ugcUploadTask)

        ViewUtils.setViewVisibility(actionViews?.statusLayout, View.VISIBLE)
        ViewUtils.setViewVisibility(pgcStatusTipLayout, View.GONE)

        // Progress is shown for local posts, or for posts that are not yet playable.
        ViewUtils.setViewVisibility(pgcUploadStatusView, if (article.isLocalPgc || (article.isPgc && !article.isPgcCanPlay)) View.VISIBLE else View.INVISIBLE)
        ViewUtils.setViewVisibility(pgcDownloadStatusView, View.INVISIBLE)
        ViewUtils.setViewVisibility(venusInfoLayout, View.INVISIBLE)
    }

    @SuppressLint("SetTextI18n")
    private fun bindDownloadingState() {
        inflatePgcStatus()
        ViewUtils.setViewVisibility(actionViews?.statusLayout, View.VISIBLE)

        ViewUtils.setViewVisibility(venusInfoLayout, View.INVISIBLE)

        val downloadState: Int = VideoDownloadUtils.getDownloadState(article.videoCacheKey)
        actionViews?.statusTipText?.setTextColor(-0xc76810)
        pgcStatusTipText?.setTextColor(-0xc76810)
        ViewUtils.setViewVisibility(actionViews?.moreAction, View.INVISIBLE)
        ViewUtils.setViewVisibility(pgcMoreAction, View.GONE)
        if (downloadState == 2) {
            ViewUtils.setViewVisibility(pgcDownloadStatusView, View.INVISIBLE)
            ViewUtils.setViewVisibility(pgcUploadStatusView, View.INVISIBLE)
            ViewUtils.setViewVisibility(actionViews?.statusTipText, View.INVISIBLE)
        } else {
            ViewUtils.setViewVisibility(pgcDownloadStatusView, View.VISIBLE)
            pgcDownloadStatusView?.reset()
            // Set on each bind because the progress view may be reused by a holder bound to
            // another article.
            pgcDownloadStatusView?.setOnClickListener(downloadClickListener)
            ViewUtils.setViewVisibility(pgcUploadStatusView, View.INVISIBLE)
            if (downloadState == 0) {
                ViewUtils.setViewVisibility(actionViews?.statusTipText, View.INVISIBLE)
                ViewUtils.setViewVisibility(pgcStatusTipText, View.GONE)
            } else {
                ViewUtils.setViewVisibility(actionViews?.statusTipText, View.VISIBLE)
                actionViews?.statusTipText?.text = "Stopped, Continue Saving"
                ViewUtils.setViewVisibility(pgcStatusTipText, View.VISIBLE)
                pgcStatusTipText?.text = "Stopped, Continue Saving"
            }
        }
    }

    private val downloadClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Elvis binds tighter than the comparison, so a missing view counts as progress 0 and
            // a click at 0 does nothing.
            if (getDownloadStatusView()?.progress ?: 0 > 0) {
                host?.onItemClick(item)
            }
        }
    }

    /**
     * Checks run in order: GIF, then special detail, then gallery with non-empty info text, then
     * the fallback that hides all three overlays.
     */
    private fun bindVideoInfo() {
        val article = article

        if (article.isGifDetail()) {
            ViewUtils.setViewVisibility(durationLayout, View.GONE)
            ViewUtils.setViewVisibility(centerCoverIcon, View.VISIBLE)
            ViewUtils.setViewVisibility(galleryInfoLayout, View.GONE)
            PlayIconProvider.setPlayIcon(centerCoverIcon, 7)
        } else if (article.isSpecialDetail()) {
            ViewUtils.setViewVisibility(centerCoverIcon, View.VISIBLE)
            ViewUtils.setViewVisibility(galleryInfoLayout, View.GONE)
            PlayIconProvider.setPlayIcon(centerCoverIcon, 6)
            // A duration of 0 or less hides the badge and clears its text, so a reused cell shows
            // no stale duration.
            if (this.article.mVideo.duration > 0) {
                ViewUtils.setViewVisibility(durationLayout, View.VISIBLE)
                durationText?.text = DurationFormatter.formatDuration(this.article.mVideo.duration)
            } else {
                ViewUtils.setViewVisibility(durationLayout, View.GONE)
                durationText?.text = ""
            }
        } else if (article.isGalleryDetail() && !StringUtils.isEmpty(item.galleryInfoText)) {
            ViewUtils.setViewVisibility(durationLayout, View.GONE)
            ViewUtils.setViewVisibility(centerCoverIcon, View.GONE)
            ViewUtils.setViewVisibility(galleryInfoLayout, View.VISIBLE)
            galleryInfoText?.text = item.galleryInfoText
        } else {
            ViewUtils.setViewVisibility(durationLayout, View.GONE)
            ViewUtils.setViewVisibility(centerCoverIcon, View.GONE)
            ViewUtils.setViewVisibility(galleryInfoLayout, View.GONE)
        }
    }

    /**
     * Each `as` cast throws if its id is missing from the inflated layout, so every layout this
     * holder uses must contain these views.
     */
    private fun initViews() {
        if (!viewsInitialized) {
            viewsInitialized = true
            coverImage = cellViews.root.findViewById<View>(R.id.right_pic) as SSImageView
            durationLayout = cellViews.root.findViewById(R.id.right_video_time_layout)
            durationText = cellViews.root.findViewById<View>(R.id.right_video_time_txt) as TextView
            centerCoverIcon = cellViews.root.findViewById<View>(R.id.center_cover_icon) as ImageView
            pgcUploadStatusView = cellViews.root.findViewById<View>(R.id.pgc_upload_status_layout) as MyPostProcessStatusView
            pgcDownloadStatusView = cellViews.root.findViewById<View>(R.id.pgc_download_status_layout) as MyDownloadProcessStatusView
            galleryInfoLayout = cellViews.root.findViewById(R.id.right_gallery_info_layout)
            galleryInfoText = cellViews.root.findViewById(R.id.right_gallery_info)
            venusInfoLayout = cellViews.root.findViewById(R.id.right_image_info_layout)
        }
    }


    override fun getLayoutId(): Int = R.layout.opt_feed_item_article_right_image_venus

    override fun getVideoLayoutId(): Int = R.layout.opt_feed_item_article_right_image_new_venus

    /**
     * Called from init before initViews, so it only touches views the base holder already set up.
     * The title starts at 3 lines while the maxLines field stays 4.
     */
    private fun initLayout() {
        cellType = context.getResources().getDimensionPixelSize(R.dimen.venus_cell_horizon_padding)
        cellViews?.staticTitle?.maxLines = 3
    }

    /**
     * Both stubs are inflated at most once. After inflation a ViewStub leaves the hierarchy and
     * its id no longer resolves, so the null checks on the inflated layouts are what make repeat
     * calls safe. The first lookup is cast with `as` and throws if the stub is absent; the second
     * tolerates it.
     */
    override fun inflatePgcStatus() {
        if (actionViews?.statusLayout == null) {
            val statusRoot = cellViews.root.findViewById<View>(R.id.feed_info_pgc_process_layout_stub)
            (statusRoot as ViewStub).also {
                actionViews?.statusLayout = it.inflate()
            }
            actionViews?.statusTipText = actionViews?.statusLayout?.findViewById<View>(R.id.pgc_status_tip) as TextView
            actionViews?.moreAction = actionViews?.statusLayout?.findViewById(R.id.pgc_more_action)
            actionViews?.rejectIcon = actionViews?.statusLayout?.findViewById(R.id.pgc_reject_icon)
        }
        if (pgcStatusTipLayout == null) {
            cellViews.root?.findViewById<View>(R.id.feed_info_pgc_process_layout_stub_below_img)?.let {
                    if (it is ViewStub) {
                        it.inflate()?.let{
                            pgcStatusTipLayout = it
                            pgcStatusTipText = it.findViewById<View>(R.id.pgc_status_tip) as? TextView
                        }
                    }
                }
            pgcMoreAction = pgcStatusTipLayout?.findViewById(R.id.pgc_more_action)
            pgcRejectIcon = pgcStatusTipLayout?.findViewById(R.id.pgc_reject_icon)
            // The below-image tip row starts hidden; bindPgcUpload keeps it GONE.
            pgcStatusTipLayout?.visibility = View.GONE
        }
    }


    private fun updateCoverImage() {
        val imageInfo = getMiddleImageInfo()
        // Posted to the view's queue so loading starts after the current bind finishes. The image
        // info is read before posting, so a later rebind does not change what this request loads.
        coverImage?.post {
            coverImage?.setPlaceholder(R.drawable.venus_default_simple_image_placeholder)
                    ?.setResizeOption(
                        CornerRadii().setRadii(
                                RadiusHelper.createRadii( 6, context))
                    )
                    ?.loadImage(imageInfo)
        }
    }


    /**
     * Only width changes (a new text size) re-apply the title line limit and the title at the chosen size.
     */
    override fun onMineResize(event: MineResizeHandler) {
        if (event.isWidthChanged) {
            updateMaxLines()
            FeedHolderUtils.bindStaticTitle(this, cellViews.staticTitle, item)
        }
    }

    /**
     * With minDisplayWidth 0 the limit becomes 3; otherwise it stays at its current value, 4
     * unless already lowered.
     */
    private fun updateMaxLines() {
        val minDisplayWidth = AppCore.getInstance().minDisplayWidth
        if (minDisplayWidth == 0) {
            maxLines = 3
        }
        titleText = cellViews?.staticTitle as? TextView
        titleText?.maxLines = maxLines
    }

    /**
     * Updates arriving for other cache keys are ignored.
     */
    override fun updateDownloadProgress(key: String, progress: Int) {
        if (!TextUtils.equals(key, article.videoCacheKey)) return
        // 0 to 99 shows the bar and text such as "Saving 42%" on both tips. 100 hides them, and
        // values outside 0 to 100 change nothing.
        if (progress in 0..99) {
            ViewUtils.setViewVisibility(pgcDownloadStatusView, View.VISIBLE)
            pgcDownloadStatusView?.setProgress(progress)
            val progressText = "Saving $progress%"
            actionViews?.statusTipText?.text = progressText
            actionViews?.statusTipText?.setTextColor(-0xc76810)
            pgcStatusTipText?.text = progressText
            pgcStatusTipText?.setTextColor(-0xc76810)
        } else if (progress == 100) {
            ViewUtils.setViewVisibility(pgcDownloadStatusView, View.INVISIBLE)
            ViewUtils.setViewVisibility(actionViews?.statusTipText, View.INVISIBLE)
            ViewUtils.setViewVisibility(pgcStatusTipText, View.INVISIBLE)
        }
    }
}

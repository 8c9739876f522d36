/*
 * Binds one article as a large-image topic card. onBindData fills the title, source, publish time,
 * tag, rounded cover image and play/duration overlay from item.article. Each child view is found
 * in cellViews.root the first time it is used, through a lazy delegate, and then cached. Non-null
 * getters unwrap those delegates. The same layout is returned for both normal and video cells.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.video.icon.PlayIconProvider
import com.ss.android.application.article.detail.newdetail.topic.TopicArticleUtils
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.feed.stats.coverImage
import com.ss.android.application.article.feed.view.RadiusHelper
import com.ss.android.article.whatshot.R
import com.ss.android.application.article.feed.format.DurationFormatter
import com.ss.android.framework.imageloader.base.request.CornerRadii
import com.ss.android.framework.image.load.loadImage
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.TimeFormatter
import com.ss.android.utils.kit.string.StringUtils

open class TopicLargeImageHolder(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listCtx: FeedListContext, position: Int) : ArticleFeedHolder(parent, listAdapter, context, listCtx, position) {
    init {
        // cellType is set here to a horizontal padding size in pixels taken from resources.
        cellType = this.context.resources.getDimensionPixelSize(R.dimen.venus_cell_horizon_padding)
    }
    /**
     * The lazy value caches whatever findViewById returns, including null. If the id is missing
     * from the layout, the matching getter below then throws a NullPointerException on every
     * access.
     */
    private val titleLazy by lazy { cellViews.root.findViewById<SSTextView>(R.id.topic_large_image_content) }
    private val sourceNameLazy by lazy { cellViews.root.findViewById<SSTextView>(R.id.topic_large_image_source_name) }
    private val coverImageLazy by lazy { cellViews.root.findViewById<SSImageView>(R.id.topic_large_image_img) }
    private val playIconLazy by lazy { cellViews.root.findViewById<SSImageView>(R.id.video_cover_play_icon) }
    private val durationLazy by lazy { cellViews.root.findViewById<SSTextView>(R.id.video_cover_time_txt) }
    private val publishTimeLazy by lazy { cellViews.root.findViewById<SSTextView>(R.id.topic_article_large_image_time) }
    private val tagLazy by lazy { cellViews.root.findViewById<SSTextView>(R.id.topic_large_image_info_tag_item) }

    override fun onBindData() {
        // Nothing is bound when the item has no article, so the views keep whatever an earlier
        // bind put in them.
        item.article?.let { article ->
            titleView.text = article.mTitle?.trim()
            // The empty check looks at the untrimmed title, while the shown text is trimmed. A
            // missing title is only reported, and binding carries on.
            if (StringUtils.isEmpty(article.mTitle)) {
                ErrorReporter.report(Throwable("No Title!"))
            }

            // The author name wins, and the source is shown only when the author name is empty.
            sourceNameView.text = if (!StringUtils.isEmpty(article.mAuthorName))
                article.mAuthorName else article.mSource

            publishTimeView.text =  TimeFormatter.formatTime(this.cellViews.root.context, article.mPublishTime)

            TopicArticleUtils.bindTagView(article, tagView)
            // The placeholder and corner rounding are set before loadImage, so they apply to this
            // request.
            coverImageView.setPlaceholder(R.drawable.venus_default_simple_image_placeholder)
                    .setResizeOption(CornerRadii().setRadii(
                            RadiusHelper.createRadii(6, cellViews.root.context)))
                    .loadImage(article.coverImage)
            // There are three overlay cases. A GIF shows the overlay view but hides the play icon
            // through PlayIconProvider and hides the duration. A special-detail article shows the
            // play icon, plus the duration when it is above zero. Anything else hides the
            // duration. The GIF case is checked first, so it wins when both flags are true.
            val showPlayIcon = article.isSpecialDetail
            val isGif = article.mVideo.isAnyGif
            ViewUtils.setVisibility(playIconView, if (isGif || showPlayIcon) View.VISIBLE else View.GONE)
            if (isGif) {
                PlayIconProvider.hidePlayIcon(playIconView)
                ViewUtils.setVisibility(durationView, View.GONE)
            } else if (showPlayIcon){
                PlayIconProvider.showPlayIcon(playIconView)
                // A duration of 0 or less hides the label rather than showing a zero time.
                if (article.mVideo.duration > 0) {
                    ViewUtils.setVisibility(durationView, View.VISIBLE)
                    ViewUtils.setText(durationView, DurationFormatter.formatDuration(this@TopicLargeImageHolder.article.mVideo.duration))
                }else{
                    ViewUtils.setVisibility(durationView, View.GONE)
                }
            } else {
                ViewUtils.setVisibility(durationView, View.GONE)
            }

        }
    }


    /**
     * This non-null accessor wraps the lazy lookup, and the views below follow the same pattern.
     */
    private val titleView: SSTextView
        get() = titleLazy!!

    private val sourceNameView: SSTextView
        get() = sourceNameLazy!!

    private val coverImageView: SSImageView
        get() = coverImageLazy!!

    private val playIconView: SSImageView
        get() = playIconLazy!!

    private val durationView: SSTextView
        get() = durationLazy!!

    private val publishTimeView: SSTextView
        get() = publishTimeLazy!!

    private val tagView: SSTextView
        get() = tagLazy!!

    override fun getLayoutId() = R.layout.topic_top_coverage_large_image_item
    override fun getVideoLayoutId() = R.layout.topic_top_coverage_large_image_item
}

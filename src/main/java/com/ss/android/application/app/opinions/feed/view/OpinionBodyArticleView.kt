/*
 * Shows an article inside an opinion card as a rich-text title and an optional cover image with a
 * play icon. Each bind runs the base class binding first and then bindArticle, which fills in the
 * article, or the reposted article when there is one. Cover loads are skipped when the image view
 * already holds the same ImageInfo.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.feed.stats.coverImage
import com.ss.android.application.article.feed.view.RadiusHelper
import com.ss.android.application.article.feed.view2.ArticleItemViews
import com.ss.android.application.article.view.ArticleViewClickHelper
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.whatshot.R
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.load.loadImage
import com.ss.android.framework.imageloader.base.request.CornerRadii
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils

open class OpinionBodyArticleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsOpinionBodyView(context, attrs, defStyleAttr) {

    override val layoutId: Int
        get() = R.layout.opinion_content_body_article

    /**
     * Looked up lazily on first use, which comes after the base constructor has inflated the
     * layout.
     */
    override val mTitle: OpinionAutoCollapseTextView by lazy {
        findViewById<OpinionAutoCollapseTextView>(R.id.opinion_article_title)
    }

    protected val mImageViewCover: SSImageView by lazy {
        findViewById<SSImageView>(R.id.opinion_article_image)
    }

    private val mVideoPlayIcon: SSImageView by lazy {
        findViewById<SSImageView>(R.id.opinion_content_body_article_video_cover_play_icon)
    }

    /**
     * The tag is compared with equals, so rebinding an equal ImageInfo keeps the current image.
     * The tag is written only after the load request, with a placeholder and rounded right-hand
     * corners.
     */
    fun loadCoverImage(imageView: SSImageView, imageInfo: ImageInfo?) {
        if (imageView.getTag(R.id.tag_image_info) == imageInfo){
            return
        }
        imageView.setPlaceholder(R.drawable.venus_feed_double_right_placeholder).setResizeOption(
            CornerRadii().setRadii(
                radii = RadiusHelper.createRadii(topRight = RadiusHelper.defaultRadius,
                bottomRight = RadiusHelper.defaultRadius, context = context))
            ).loadImage(imageInfo)
        imageView.setTag(R.id.tag_image_info, imageInfo)
    }
    /**
     * A repost shows its reposted article. If data or article is null, nothing changes and the
     * previous item's title and cover stay visible.
     */
    protected open fun bindArticle(data: CellRef?) {
        data?.let { cellRef ->
            cellRef.article?.let {
                val article = it.mRepostArticle ?: it
                article.let {
                    mTitle.text = CommentArgsFactory.applyRichSpan(CommentArgsFactory.getContentText(it), it.mRichSpan?.links)
                    // With a cover, the image is shown and the play icon appears only when
                    // isSpecialDetail is true. Without a cover, both are hidden.
                    it.coverImage?.let { imageInfo ->
                        loadCoverImage(mImageViewCover, imageInfo)
                        ViewUtils.setVisibility(mImageViewCover, View.VISIBLE)
                        ViewUtils.updateVisibility(mVideoPlayIcon, if (it.isSpecialDetail()) View.VISIBLE else View.GONE)
                    } ?: run {
                        ViewUtils.setVisibility(mImageViewCover, View.GONE)
                        ViewUtils.setVisibility(mVideoPlayIcon, View.GONE)
                    }
                }
            }
        }
    }

    override fun bindData(data: CellRef?, largeImageLayoutVal: ArticleItemViews?, position: Int, postClickHelper: ArticleViewClickHelper?
    ) {
        // The base binding runs first so the title listener and spacer are set before the content
        // is filled in.
        super.bindData(data, largeImageLayoutVal, position, postClickHelper)
        bindArticle(data)
    }

    override fun bindDataWithRequestCode(data: CellRef?, largeImageLayoutVal: ArticleItemViews?, position: Int, requestCode: Int) {
        super.bindDataWithRequestCode(data, largeImageLayoutVal, position, requestCode)
        bindArticle(data)
    }
}

/*
 * Shows a link-preview card for an opinion's article and opens the link when it is tapped. The
 * layout is inflated into the view itself at construction. bind then fills the lazily found URL
 * text, title and icon from the first URL preview of the article, and falls back to the reposted
 * article's previews when the article has none.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.application.app.schema.SchemeRouter
import com.ss.android.application.article.article.CellRef
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

/**
 * 内嵌链接文章卡，展示链接预览信息，点击后打开该链接。
 */
class OpinionBodyLinkView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * This runs before the lazy view lookups below are first read, so their findViewById calls
     * find the inflated children.
     */
    init {
        inflateLayout()
    }

    private val mUrl by lazy { findViewById<SSTextView>(R.id.opinion_article_link_url) }
    private val mImageIcon by lazy { findViewById<SSImageView>(R.id.opinion_content_body_article_image_icon) }
    val mTitle by lazy { findViewById<SSTextView>(R.id.opinion_article_title_link) }

    private fun inflateLayout() {
        inflate(context, getLayoutId(), this)
    }

    fun bind(ref: CellRef?) {
        // getOrNull(0) returns null for an empty list as well as a missing one, so either case
        // falls through to the reposted article.
        val urlPreview = ref?.article?.mUrlPreviewModelList?.getOrNull(0)
                ?: ref?.article?.mRepostArticle?.mUrlPreviewModelList?.getOrNull(0)
        if (urlPreview == null) {
            ErrorReporter.report(RuntimeException("Unexpected urlPreviewModel == null"))
            return
        }
        mUrl.text = urlPreview.displayUrl
        mTitle.text = urlPreview.title
        mImageIcon.setImageDrawable(context.resources.getDrawable(R.drawable.ic_link))
        ViewUtils.setVisibility(mImageIcon, View.VISIBLE)
        visibility = View.VISIBLE

        // Each bind replaces the listener, and the new listener keeps the preview found in that
        // bind.
        setOnClickListener {
            SchemeRouter.getInstance().openScheme(context, urlPreview.linkUrl, null)
        }
    }

    private fun getLayoutId() = R.layout.opinion_content_body_link_view_layout


}

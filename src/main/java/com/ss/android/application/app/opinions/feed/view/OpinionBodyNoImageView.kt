/*
 * Renders an opinion card without images: the title text, the reposted source's author name when
 * the card is a repost, and an optional embedded link card. Both bind entry points run the
 * base-class binding first and then share bindArticle, which reads the base's isRepost, isInFeed
 * and mIsContentExpandable values.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.feed.view2.ArticleItemViews
import com.ss.android.application.article.view.ArticleViewClickHelper
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.utils.ViewUtils

/**
 * 无图文章卡。
 */
class OpinionBodyNoImageView : AbsOpinionBodyView {

    private val mRepostedSourceNameTitle by lazy { findViewById<TextView>(R.id.opinion_no_image_repost_root_source_name) }
    override val mTitle by lazy { findViewById<OpinionAutoCollapseTextView>(R.id.opinion_content_body_layout_no_image_kol_title) }
    private val mLinkView by lazy { findViewById<OpinionBodyLinkView>(R.id.opinion_link_view) }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)


    override val layoutId: Int get() {
        return R.layout.opinion_content_body_layout_no_image
    }

    override fun bindDataWithRequestCode(ref: CellRef?, backgroundColor: ArticleItemViews?, listPos: Int, requestCode: Int) {
        super.bindDataWithRequestCode(ref, backgroundColor, listPos, requestCode)
        bindArticle(ref)
    }

    override fun bindData(ref: CellRef?, backgroundColor: ArticleItemViews?, position: Int, clickHelper: ArticleViewClickHelper?) {
        super.bindData(ref, backgroundColor, position, clickHelper)
        bindArticle(ref)
    }

    private fun bindArticle(ref: CellRef?) {
        ref?.run {
            // The title and author come from the reposted article when there is one, otherwise
            // from the article itself.
            article?.let { art ->
                val article = art.mRepostArticle ?: art
                // The content text has its rich-span links applied before it is passed on together
                // with the base's expandable and in-feed flags.
                OpinionDetailPresenter.bindTitle(mTitle, CommentArgsFactory.applyRichSpan(CommentArgsFactory.getContentText(article), article.mRichSpan?.links), mIsContentExpandable, isInFeed)
                // The author label is hidden explicitly for non-reposts, so a recycled view never
                // keeps a previous repost's author.
                if (!isRepost) ViewUtils.setVisibilityDirect(mRepostedSourceNameTitle, View.GONE) else {
                    OpinionDetailPresenter.bindAuthor(mRepostedSourceNameTitle, article)
                }
            }
        }
        // 优先使用本文的链接预览，没有时取被转发文章的
        val list = ref?.article?.mUrlPreviewModelList?.takeIf { it.isNotEmpty() } ?: ref?.article?.mRepostArticle?.mUrlPreviewModelList
        // An empty list falls back to the reposted article's previews; the card is shown only when
        // a preview is found, otherwise it is hidden.
        if (!list.isNullOrEmpty()) {
            // The background drawable is chosen on every bind, so a reused link card always
            // matches the current repost state.
            if (isRepost) mLinkView.setBackgroundResource(R.drawable.opinion_body_repost_link_bg)
            else mLinkView.setBackgroundResource(R.drawable.opinion_body_link_bg)
            ViewUtils.setVisibility(mLinkView, View.VISIBLE)
            // bind repeats the preview lookup in the same own-then-reposted order, so it finds the
            // preview that made the list non-empty.
            mLinkView.bind(ref)
        } else {
            // Hiding the card explicitly keeps a recycled view from showing a link bound for an
            // earlier item.
            ViewUtils.setVisibility(mLinkView, View.GONE)
        }
    }

}

/*
 * Renders the feed body for a repost whose original has been deleted. The reposter's own text goes
 * into a collapsible title, and the original author's name goes into one text view with a
 * verification badge. Both bind entry points run the base binding first and then the same private
 * routine. No state is kept between binds: each call rewrites the title, the name text, the name's
 * visibility and its trailing icon.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.ss.android.article.whatshot.R
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.feed.view2.ArticleItemViews
import com.ss.android.application.article.view.ArticleViewClickHelper
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.coremodel.AuthorVerifyInfo
import com.ss.android.uilib.utils.ProfileIcons
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.uilib.utils.ViewUtils

open class OpinionBodyRepostDeletedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsOpinionBodyView(context, attrs, defStyleAttr) {

    /**
     * Resolved on first access rather than at construction, then reused for every later bind of
     * this view.
     */
    override val mTitle: OpinionAutoCollapseTextView by lazy {
        findViewById<OpinionAutoCollapseTextView>(R.id.opinion_repost_deleted_kol_title)
    }

    private val mRepostAuthorName: TextView by lazy {
        findViewById<TextView>(R.id.opinion_repost_deleted_root_source_name)
    }

    override val layoutId: Int
        get() = R.layout.opinion_content_body_reposted_deleted

    open override fun bindData(item: CellRef?, itemViews: ArticleItemViews?, position: Int, clickHelper: ArticleViewClickHelper?) {
        super.bindData(item, itemViews, position, clickHelper)
        bindArticle(item)
    }

    open override fun bindDataWithRequestCode(item: CellRef?,
                                              itemViews: ArticleItemViews?,
                                              position: Int,
                                              requestCode: Int) {
        super.bindDataWithRequestCode(item, itemViews, position, requestCode)
        bindArticle(item)
    }

    /**
     * A null cell, or a cell without an article, returns before anything is written, so whatever
     * an earlier bind set stays on screen.
     */
    private fun bindArticle(item: CellRef?) {
        if (item == null) {
            return
        }

        val article = item.article ?: return

        // bind title
        OpinionDetailPresenter.bindTitle(
            mTitle,
            CommentArgsFactory.applyRichSpan(CommentArgsFactory.getContentText(article), article.mRichSpan?.links),
            mIsContentExpandable,
            isInFeed)

        // A null repost article still reaches bindRepostAuthor, which then finds no name, hides
        // the view and passes a null auth type to the icon factory.
        bindRepostAuthor(
            mRepostAuthorName,
            article.mRepostArticle
        )
    }

    /**
     * The subscribe item's source name and auth infos win; only without a subscribe item does it
     * use the article's own author name and verify info.
     */
    private fun bindRepostAuthor(view: TextView, repostArticle: Article?) {
        var sourceName: String?
        var authorVerifyInfo: AuthorVerifyInfo?
        val subscribeItem = repostArticle?.mSubscribeItem
        if (subscribeItem != null) {
            sourceName = subscribeItem.sourceName
            authorVerifyInfo = UserTypeUtils.getAuthorVerifyInfo(subscribeItem.authInfos)
        } else {
            sourceName = repostArticle?.mAuthorName
            authorVerifyInfo = repostArticle?.authorVerifyInfo
        }

        // A null or empty name hides the view with GONE; otherwise the text is set and the view is
        // made visible again, which matters for a recycled view hidden by an earlier bind.
        if (TextUtils.isEmpty(sourceName)) {
            ViewUtils.setVisibility(view, View.GONE)
        } else {
            view.text = sourceName
            ViewUtils.setVisibility(view, View.VISIBLE)
        }
        // The badge is 16dp converted to pixels, for example 32 px at density 2.0, and is placed
        // as the end compound drawable even when the view is hidden.
        val iconSize = ViewUtils.dip2Px(view.context, 16f).toInt()
        val icon = ProfileIcons.createIcon(view.resources, authorVerifyInfo?.auth_type, iconSize, iconSize)
        view.setCompoundDrawables(null, null, icon, null)
    }
}

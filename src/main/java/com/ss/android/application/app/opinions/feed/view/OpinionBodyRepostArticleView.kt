/*
 * Renders a repost card: the reposting user's text is the title, and the reposted content goes in
 * a nested OpinionBodyArticleView that receives the same CellRef. Binding stores the CellRef and
 * the list position and wires the nested group's click to this view. A click wraps the reposted
 * article in a new CellRef with the same cell type and id, opens its detail page, and then sends a
 * click statistics event. setEventParamHelper must be called before binding for the helper to
 * reach the nested view.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.feed.view2.ArticleItemViews
import com.ss.android.application.article.view.ArticleViewClickHelper
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.findActivityFromView
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.event.click.ClickStatisticEvent
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils

/**
 * 转发文卡片，点击被转发内容时打开被转发文章的详情页。
 */
open class OpinionBodyRepostArticleView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AbsOpinionBodyView(context, attrs, defStyle), View.OnClickListener {

    private val mRepostBodyView by lazy { findViewById<OpinionBodyArticleView>(R.id.opinion_body_article_view) }
    private val mRepostBodyViewGroup by lazy { findViewById<ViewGroup>(R.id.opinion_body_article_view_group) }

    override val mTitle by lazy { findViewById<OpinionAutoCollapseTextView>(R.id.opinion_repost_kol_title) }

    /**
     * 正文数据
     */
    private var article: CellRef? = null

    /**
     * 文章在列表内位置
     */
    private var position: Int? = null

    override val layoutId get() = R.layout.opinion_content_body_reposted_article

    override fun bindData(ref: CellRef?, backgroundColor: ArticleItemViews?, position: Int, clickHelper: ArticleViewClickHelper?) {
        super.bindData(ref, backgroundColor, position, clickHelper)
        // bindArticle runs before the nested bind, so the nested view already has isRepost and the
        // event helper when it binds.
        bindArticle(ref, position)
        mRepostBodyView.bindData(ref, backgroundColor, position, clickHelper)
    }

    override fun bindDataWithRequestCode(ref: CellRef?, backgroundColor: ArticleItemViews?, listPos: Int, requestCode: Int) {
        super.bindDataWithRequestCode(ref, backgroundColor, listPos, requestCode)
        bindArticle(ref, listPos)
        mRepostBodyView.bindDataWithRequestCode(ref, backgroundColor, listPos, requestCode)
    }


    /**
     * The helper is only stored here; the nested view receives it at the next bindArticle.
     */
    fun setEventParamHelper(eventParamHelper: EventParamHelper) {
        mEventParamHelper = eventParamHelper
    }

    private fun bindArticle(ref: CellRef?, listPos: Int) {
        article = ref
        position = listPos
        ref?.run {
            // Inside run, article resolves to the CellRef's article, not to the field, so the
            // title is the outer article's own text.
            article?.let { art ->
                OpinionDetailPresenter.bindTitle(mTitle, CommentArgsFactory.applyRichSpan(CommentArgsFactory.getContentText(art), art.mRichSpan?.links), mIsContentExpandable, isInFeed)
            }
        }

        mRepostBodyView.isRepost = true
        mRepostBodyViewGroup.setOnClickListener(this)
        mRepostBodyView.mEventParamHelper = mEventParamHelper
    }

    override fun onClick(v: View?) {
        v?.run {
            if (this != mRepostBodyViewGroup) return@run
            // Here article is the CellRef field; it is null until a bind, so a click before
            // binding does nothing.
            article?.run ref@{
                // A missing reposted article is reported but is not fatal: the outer article is
                // opened instead.
                if (article?.mRepostArticle == null) ErrorReporter.report(RuntimeException("Unexpected Null Reposted Article!"))
                val reposted = article?.mRepostArticle ?: article
                // The new CellRef keeps this cell's type and id; a null behot time becomes 0.
                val repostedCellRef = CellRef(cellType, cellId, reposted?.mBehotTime
                        ?: 0L, reposted)
                // this@run is the clicked view; if no activity is found from it, the !! throws.
                ArticleDetailLauncher.openFromActivity(activity = this@run.findActivityFromView()!!, requestCode = mRequestCode, cellRef = repostedCellRef, listType = position
                        ?: 1, eventHelper = mEventParamHelper
                        ?: EventParamHelper("OpinionBodyRepostArticleView"), isComment = false,
                        extras = Bundle().apply {
                            putBoolean("BUNDLE_KEY_JUMP_TO_GROUP_DETAIL_BY_OPINION", true)
                        }

                )
                initViews()
            }
        }
    }


    private fun initViews() {
        // The item id comes from the outer CellRef's article, not from the reposted article that
        // was opened.
        EventParamUtils.putItemIdInfo(mEventParamHelper, article?.article)

        ClickStatisticEvent().apply {
            combineMapV3(EventParamUtils.getCommonParams(mEventParamHelper, null))
            StatisticManager.sendEvent(this)
        }
    }
}

/*
 * Renders a repost whose original has two images. The reposter's text goes into a collapsible
 * title, and a nested OpinionBodyDoubleImageView is bound to the same cell in repost mode. Each
 * bind stores the cell and position. A later tap on the nested group uses them to build a one-item
 * feed state around the reposted article, save it, open its detail page through the opinion hooks
 * and then send a click statistic event. A tap that comes before any bind does nothing, because
 * the click path reads only the stored cell and position.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.ss.android.article.whatshot.R
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.app.opinions.init.OpinionHooksRegistry
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.feed.FeedState
import com.ss.android.application.article.feed.view2.ArticleItemViews
import com.ss.android.application.article.view.ArticleViewClickHelper
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.event.click.ClickStatisticEvent
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils

open class OpinionBodyRepostDoubleImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {

    override val mTitle: OpinionAutoCollapseTextView by lazy {
        findViewById<OpinionAutoCollapseTextView>(R.id.opinion_repost_double_image_kol_title)
    }

    private val mRepostBodyView: OpinionBodyDoubleImageView by lazy {
        findViewById<OpinionBodyDoubleImageView>(R.id.opinion_repost_double_image_root_body_view)
    }

    private val mRepostBodyViewGroup: ViewGroup by lazy {
        findViewById<ViewGroup>(R.id.opinion_repost_double_image_group)
    }

    override val layoutId: Int
        get() = R.layout.opinion_content_body_reposted_double_image

    /**
     * Written on every bind and read only by onClick; while it is null, a tap is ignored.
     */
    private var cellItem: CellRef? = null
    /**
     * Null until the first bind; onClick then uses 1 both when saving the feed state and when
     * opening detail.
     */
    private var position: Int? = null

    override fun bindData(item: CellRef?, itemViews: ArticleItemViews?, position: Int, clickHelper: ArticleViewClickHelper?) {
        super.bindData(item, itemViews, position, clickHelper)
        // bindArticle runs before the nested bind, so the nested view already has isRepost and the
        // shared event helper when it binds.
        bindArticle(item, position)
        mRepostBodyView.bindData(item, itemViews, position, clickHelper)
    }

    override fun bindDataWithRequestCode(item: CellRef?, itemViews: ArticleItemViews?, position: Int, requestCode: Int) {
        super.bindDataWithRequestCode(item, itemViews, position, requestCode)
        bindArticle(item, position)
        mRepostBodyView.bindDataWithRequestCode(item, itemViews, position, requestCode)
    }

    private fun bindArticle(item: CellRef?, position: Int) {
        cellItem = item
        this.position = position

        val article = item?.article
        if (article != null) {
            // bind title
            OpinionDetailPresenter.bindTitle(
                    mTitle,
                    CommentArgsFactory.applyRichSpan(CommentArgsFactory.getContentText(article), article.mRichSpan?.links),
                    mIsContentExpandable,
                    isInFeed)
        }

        mRepostBodyView.isRepost = true

        // The listener sits on the nested group, so a tap anywhere on the embedded post opens the
        // reposted article.
        mRepostBodyViewGroup.setOnClickListener(this)

        // The same helper object is shared, so parameters added by either view show up in the
        // other's events.
        mRepostBodyView.mEventParamHelper = mEventParamHelper
    }

    override fun onClick(v: View?) {
        if (v == mRepostBodyViewGroup) {
            cellItem?.run {
                // A missing repost article is reported but is not fatal: the code falls back to
                // the cell's own article and opens that.
                if (article?.mRepostArticle == null) {
                    ErrorReporter.report(RuntimeException("Unexpected Null Reposted Article!"))
                }

                val repostArticle = article?.mRepostArticle ?: article

                // The sub-cell keeps the outer cell's type and list index but carries the reposted
                // article; with no article, the behot time is 0.
                val subCellRef = CellRef(cellType,
                        listIndex,
                        repostArticle?.mBehotTime ?: 0L,
                        repostArticle)

                // The saved feed state holds only this sub-cell, with count 0. It is stored under
                // the position and the reposted article's impression id before detail opens.
                val feedState = FeedState().apply {
                    count = 0
                    articles = listOf(subCellRef)
                }
                AppCore.getInstance().saveFeedState(feedState, position ?: 1, repostArticle?.mImprId)

                // open to deep article detail
                OpinionHooksRegistry.hooks.openDetail(context, subCellRef, mEventParamHelper
                    ?: EventParamHelper("OpinionBodyRepostDoubleImageView"), false, position ?: 1, mRequestCode)

                // Trigger Click
                initViews()
            }
        }
    }

    /**
     * Adds the outer cell's article id (not the reposted one) to the shared helper and sends one
     * click event built from the helper's common parameters.
     */
    private fun initViews() {
        EventParamUtils.putItemIdInfo(mEventParamHelper, cellItem?.article)
        val clickEvent = ClickStatisticEvent()
        clickEvent.combineMapV3(EventParamUtils.getCommonParams(mEventParamHelper, null))
        StatisticManager.sendEvent(clickEvent)
    }

}

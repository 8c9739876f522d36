/*
 * Renders a feed card for a repost whose reposted content shows three images. A collapsible title
 * holds the reposting post's text, and a nested OpinionBodyTripleImageView draws the reposted
 * body. Each bind entry point calls the base bind, then bindArticle, then the nested view's bind,
 * so repost mode and the shared event helper are in place before the nested view binds. The stored
 * cell and position drive onClick. It saves a single-cell feed state, opens the detail page for
 * the reposted article, or the outer one if that is missing, and then sends a click event.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.app.opinions.init.OpinionHooksRegistry
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.feed.FeedState
import com.ss.android.application.article.feed.view2.ArticleItemViews
import com.ss.android.application.article.view.ArticleViewClickHelper
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.whatshot.R
import com.ss.android.coremodel.ItemIdInfo
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.event.click.ClickStatisticEvent
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils

open class OpinionBodyRepostTripleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Kept from the latest bindArticle call for use in onClick; a null feedItem makes container
     * clicks do nothing.
     */
    private var feedItem: CellRef? = null
    private var position: Int? = null

    override val layoutId: Int
        get() = R.layout.opinion_content_body_reposted_triple_image

    /**
     * Clickable wrapper around the reposted content; bindArticle registers this view as its
     * listener on each bind.
     */
    private val mRepostBodyViewGroupDelegate: ViewGroup by lazy {
        findViewById<ViewGroup>(R.id.opinion_repost_triple_group)
    }

    /**
     * Draws the reposted three-image body; it is bound only after bindArticle has configured it.
     */
    private val mRepostBodyViewDelegate: OpinionBodyTripleImageView by lazy {
        findViewById<OpinionBodyTripleImageView>(R.id.opinion_repost_triple_image_root_body_view)
    }

    /**
     * Found by id lazily on first use and then reused, so it needs the inflated layout.
     */
    override val mTitle: OpinionAutoCollapseTextView by lazy {
        findViewById<OpinionAutoCollapseTextView>(R.id.opinion_repost_triple_image_kol_title)
    }

    override fun bindData(
        cellRef: CellRef?,
        articleViews: ArticleItemViews?, position: Int,
        clickHelper: ArticleViewClickHelper?
    ) {
        super.bindData(cellRef, articleViews, position, clickHelper)
        bindArticle(cellRef, position)
        mRepostBodyViewDelegate.bindData(cellRef, articleViews, position, clickHelper)
    }

    override fun bindDataWithRequestCode(
        cellRef: CellRef?,
        articleViews: ArticleItemViews?,
        position: Int,
        requestCode: Int
    ) {
        super.bindDataWithRequestCode(cellRef, articleViews, position, requestCode)
        bindArticle(cellRef, position)
        mRepostBodyViewDelegate.bindDataWithRequestCode(cellRef, articleViews, position, requestCode)
    }

    private fun bindArticle(cell: CellRef?, position: Int) {
        this.feedItem = cell
        this.position = position
        // With no cell or no article the title is not rebound.
        if (cell != null && cell.article != null) {
            OpinionDetailPresenter.bindTitle(mTitle,
                CommentArgsFactory.applyRichSpan(CommentArgsFactory.getContentText(cell.article!!),
                    cell.article!!.mRichSpan?.links), mIsContentExpandable, isInFeed)
        }
        mRepostBodyViewDelegate.isRepost = true
        mRepostBodyViewGroupDelegate.setOnClickListener(this)
        // Shares this card's helper so events from the nested view carry the same parameters.
        mRepostBodyViewDelegate.mEventParamHelper = mEventParamHelper
    }

    override fun onClick(v: View) {
        // Ignores clicks from any view other than the repost wrapper.
        if (v == mRepostBodyViewGroupDelegate) {
            val article = feedItem ?: return
            // The missing repost is only reported; execution goes on with the outer article as the
            // target.
            if (article.article?.mRepostArticle == null) {
                ErrorReporter.reportException(RuntimeException("Unexpected Null Reposted Article!"))
            }
            val pos = position ?: 1

            // Fall back to the outer article when the reposted one is missing
            val repostedArticle = if (article.article?.mRepostArticle == null) {
                article.article
            } else {
                article.article?.mRepostArticle
            }
            // Built from the outer cell's category and type; the time is 0L only when no article
            // is available at all, else the target article's mBehotTime.
            val repostedFeedItem = CellRef(article.category, article.cellType,
                if (repostedArticle == null) 0L else repostedArticle.mBehotTime,
                repostedArticle)

            // The one-element state with count 0 is stored under pos and the target's item key
            // before openDetail is called.
            val feedState = FeedState()
            feedState.count = 0
            feedState.articles = listOf(repostedFeedItem)
            AppCore.getInstance().saveFeedState(feedState, pos, repostedArticle?.getItemKey())
            OpinionHooksRegistry.hooks.openDetail(context, repostedFeedItem,
                mEventParamHelper
                    ?: EventParamHelper("OpinionBodyRepostLargeImageView"), false, pos, mRequestCode)
            // Sends the click statistic once navigation has been requested.
            initViews()
        }
    }

    private fun initViews() {
        // Uses the outer article's id info, not the opened repost's, and must run before
        // getCommonParams reads the helper.
        EventParamUtils.putItemIdInfo(mEventParamHelper, feedItem?.article as ItemIdInfo?)
        val event = ClickStatisticEvent()
        event.combineMapV3(EventParamUtils.getCommonParams(mEventParamHelper, null))
        StatisticManager.sendEvent(event)
    }
}

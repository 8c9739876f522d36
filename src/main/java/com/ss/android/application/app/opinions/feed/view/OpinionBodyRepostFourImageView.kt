/*
 * Shows a reposted opinion in the feed: the outer article's text as a collapsible title, above a
 * nested four-image body bound to the same cell as a repost. Both bind entry points run the base
 * binding first, then bindRepostArticle, then the nested view's own bind. bindRepostArticle stores
 * the cell and position that onClick later reads. A tap on the repost group builds a one-item
 * CellRef for the reposted article, saves it as a feed state, opens the detail page through the
 * opinion hooks and sends a click event.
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

open class OpinionBodyRepostFourImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * These lazy lookups resolve on first access, so they only work once the layout holding these
     * ids is in this view's tree.
     */
    private val repostBodyView: OpinionBodyFourImageView by lazy { findViewById<OpinionBodyFourImageView>(R.id.opinion_repost_four_image_root_body_view) }
    private val title: OpinionAutoCollapseTextView by lazy { findViewById<OpinionAutoCollapseTextView>(R.id.opinion_repost_four_image_kol_title) }
    private val repostBodyViewGroup: ViewGroup by lazy { findViewById<ViewGroup>(R.id.opinion_repost_four_image_group) }

    /**
     * Kept from the last bind so that onClick acts on the item currently shown, not on one from a
     * recycled bind.
     */
    private var feedItem: CellRef? = null
    private var position: Int? = null

    override val mTitle: OpinionAutoCollapseTextView
        get() = title

    override val layoutId: Int
        get() = R.layout.opinion_content_body_reposted_four_image

    /**
     * bindRepostArticle runs before the nested bind, so the nested view already has isRepost and
     * the shared mEventParamHelper when it binds the same cell.
     */
    override fun bindData(cellRef: CellRef?, itemViews: ArticleItemViews?, position: Int, clickHelper: ArticleViewClickHelper?) {
        super.bindData(cellRef, itemViews, position, clickHelper)
        bindRepostArticle(cellRef, position)
        repostBodyView.bindData(cellRef, itemViews, position, clickHelper)
    }

    override fun bindDataWithRequestCode(cellRef: CellRef?, itemViews: ArticleItemViews?, position: Int, requestCode: Int) {
        super.bindDataWithRequestCode(cellRef, itemViews, position, requestCode)
        bindRepostArticle(cellRef, position)
        repostBodyView.bindDataWithRequestCode(cellRef, itemViews, position, requestCode)
    }

    private fun bindRepostArticle(cellRef: CellRef?, position: Int) {
        this.feedItem = cellRef
        this.position = position
        // A null cell or article leaves the title as it was from the previous bind.
        cellRef?.article?.let {
            OpinionDetailPresenter.bindTitle(mTitle, CommentArgsFactory.applyRichSpan(
                CommentArgsFactory.getContentText(it), it.mRichSpan?.links), mIsContentExpandable, isInFeed)
        }

        repostBodyView.isRepost = true

        // Only this group gets the listener, which is why onClick checks for it and ignores other
        // views.
        repostBodyViewGroup.setOnClickListener(this)

        repostBodyView.mEventParamHelper = mEventParamHelper
    }

    override fun onClick(v: View?) {
        if (v == repostBodyViewGroup) {
            feedItem?.let {
                // A missing repost is reported but not fatal: the code below falls back to the
                // outer article.
                if (it.article?.mRepostArticle == null) {
                    // Not expecting this to happen!
                    ErrorReporter.reportException(RuntimeException("Unexpected Null Reposted Article!"))
                }
                // If no bind has run yet, position 1 is used.
                val position = this.position ?: 1
                val repost = it.article?.mRepostArticle ?: it.article
                // Example: with no repost and a null article, this builds a CellRef with the outer
                // cell type and offset, time 0L and a null article.
                val repostRef = CellRef(it.cellType, it.cellOffset, repost?.mBehotTime ?: 0L, repost)
                // The state holds only the reposted item and a count of 0, and is saved under the
                // repost's item key for the detail screen to use.
                val feedState = FeedState()
                feedState.count = 0
                feedState.articles = listOf(repostRef)
                AppCore.getInstance().saveFeedState(feedState, position, repost?.getItemKey())
                OpinionHooksRegistry.hooks.openDetail(context, repostRef, mEventParamHelper
                        ?: EventParamHelper("OpinionBodyRepostFourImageView"), false, position, mRequestCode)
                // The click event is sent after the detail page is opened.
                initViews()
            }
        }
    }

    // Reports the click on the reposted article.
    private fun initViews() {
        // The id info comes from the outer article, not the repost; if the article is not an
        // ItemIdInfo, null is passed.
        EventParamUtils.putItemIdInfo(mEventParamHelper, feedItem?.article as? ItemIdInfo)
        val str = EventParamUtils.getCommonParams(mEventParamHelper, null)
        val event = ClickStatisticEvent()
        event.combineMapV3(str)
        StatisticManager.sendEvent(event)
    }
}

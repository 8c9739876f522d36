/*
 * Binds one feed card for an opinion that reposts an article, reusing ArticleFeedHolder's binding.
 * The body is an OpinionBodyRepostArticleView; it and the header, info row, editing cover and top
 * divider are looked up lazily in the card root. On each bind the header, body and info row are
 * filled in that order. The routing from bindItem to bindCellRef decides the top divider's
 * visibility from the deleted state of this item and the item before it. Double-click delay
 * changes are forwarded to OpinionDetailPresenter.
 */
package com.ss.android.application.app.opinions.feed.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostArticleView
import com.ss.android.application.app.opinions.feed.view.OpinionFeedInfoView
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.uilib.utils.ViewUtils

class OpinionRepostArticleViewHolder(
    parent: ViewGroup,
    private val listAdapter: ArticleListAdapter,
    context: Context,
    listContext: FeedListContext,
    private val feedType: Int
) : ArticleFeedHolder(parent, listAdapter, context, listContext, feedType) {

    /**
     * Lookups run on first access against cellViews.root; the init block reads the body and
     * header, so those two are resolved while the holder is constructed.
     */
    private val mOpinionBodyView: OpinionBodyRepostArticleView by lazy { cellViews.root.findViewById<OpinionBodyRepostArticleView>(R.id.opinion_body_view) }
    private val mOpinionFeedHeadView: OpinionHeadView by lazy { cellViews.root.findViewById<OpinionHeadView>(R.id.opinion_header) }
    private val mOpinionFeedActionView: OpinionFeedInfoView by lazy { cellViews.root.findViewById<OpinionFeedInfoView>(R.id.opinion_feed_info_view) }
    private val mOpinionCoverForEditingView: View by lazy { cellViews.root.findViewById<View>(R.id.opinion_cover_for_editing) }
    private val mOpinionTopDivider: View by lazy { cellViews.root.findViewById<View>(R.id.opinion_top_divider) }

    /**
     * The eventParamHelper from the list context goes to both header and body, so their events
     * share parameters.
     */
    init {
        mOpinionFeedHeadView.setEventParamHelper(listContext.eventParamHelper)
        mOpinionBodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun getLayoutId(): Int = R.layout.opinion_feed_item_layout_repost_article
    override fun getVideoLayoutId(): Int = R.layout.opinion_feed_item_layout_repost_article_with_delete

    /**
     * super.onBindData() comes first so item and imageViews reflect the new cell before the
     * sub-views read them.
     */
    override fun onBindData() {
        super.onBindData()
        bindHeadView(item)
        mOpinionBodyView.bindData(item, imageViews, feedType, doubleClickDetector)
        bindFeedInfo(item)
    }

    override fun bindFeedInfo(cellRef: CellRef) {
        mOpinionFeedActionView.bind(this, cellRef, host)
    }

    override fun bindHeadView(cellRef: CellRef) {
        // The final flag is true only for feedType 10.
        mOpinionFeedHeadView.bindData(cellRef.article, true, feedType == 10)
        mOpinionFeedHeadView.bindViewHolder(this, feedType)
    }

    /**
     * The non-null assertion throws NullPointerException if the caller passes null for
     * isCellRefChange.
     */
    override fun bindItem(item: CellRef?, position: Int, isCellRefChange: Boolean?) {
        bindCellRef(item, position, isCellRefChange!!)
    }

    /**
     * The divider is touched only when this item's article is deleted and the previous item is a
     * CellRef; otherwise its visibility carries over from an earlier bind of this recycled holder.
     */
    fun bindCellRef(item: CellRef?, position: Int, isCellRefChange: Boolean) {
        super.bindItem(item, position, isCellRefChange)
        // No previous item to compare with at the first position
        if (position <= 0) {
            return
        }
        if (item?.article == null) {
            return
        }
        // A non-deleted article is reported to ErrorReporter and leaves the divider as it was.
        if (!item.article.isDeleted) {
            ErrorReporter.report(Throwable("Current cellRef is unexpected!"))
            return
        }
        // The safe cast maps a non-CellRef item to null, which ends the method without touching
        // the divider.
        val previousCellRef = listAdapter.getItem(position - 1) as? CellRef
        if (previousCellRef == null) {
            return
        } else if (previousCellRef.article?.isDeleted == true) {
            // Hide the divider when the previous card is also a deleted opinion
            setTopDividerVisibility(false)
            return
        }
        // Only a non-negative cellType shows the divider. For example, a deleted item at position
        // 5 above a live CellRef with cellType 2 gets a VISIBLE divider.
        if (previousCellRef.cellType >= 0) {
            setTopDividerVisibility(true)
        }
    }

    /**
     * GONE removes the divider from layout entirely rather than leaving an empty gap.
     */
    private fun setTopDividerVisibility(show: Boolean) {
        ViewUtils.setViewVisibility(mOpinionTopDivider, if (show) View.VISIBLE else View.GONE)
    }

    /**
     * The presenter receives the same enabled flag after the base class handles it, together with
     * the editing cover, card root, host and current item.
     */
    override fun setDoubleClickDelay(enabled: Boolean) {
        super.setDoubleClickDelay(enabled)
        OpinionDetailPresenter.bindActionView(enabled, mOpinionCoverForEditingView, cellViews.root, host, item)
    }
}

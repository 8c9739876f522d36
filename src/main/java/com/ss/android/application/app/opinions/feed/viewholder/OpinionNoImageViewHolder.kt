/*
 * Binds one feed card for an opinion post laid out without images, on top of ArticleFeedHolder.
 * Sub-views are found lazily inside the card root. A bind fills the header, then the body, then
 * the info row from the current item. bindItem goes through bindCellRef, which after the base bind
 * sets the top divider by comparing a deleted item with the adapter item just above it.
 * Double-click delay changes are also passed to OpinionDetailPresenter along with the editing
 * cover view.
 */
package com.ss.android.application.app.opinions.feed.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.feed.view.AbsOpinionBodyView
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

class OpinionNoImageViewHolder(
    parent: ViewGroup,
    private val listAdapter: ArticleListAdapter,
    context: Context,
    listContext: FeedListContext,
    private val feedType: Int
) : ArticleFeedHolder(parent, listAdapter, context, listContext, feedType) {

    /**
     * Each lookup runs on first access against cellViews.root, so that root must already exist by
     * then; the header and body lookups happen during construction because init reads them.
     */
    private val mOpinionBodyView: AbsOpinionBodyView by lazy { cellViews.root.findViewById<AbsOpinionBodyView>(R.id.opinion_body_view) }
    private val mOpinionFeedHeadView: OpinionHeadView by lazy { cellViews.root.findViewById<OpinionHeadView>(R.id.opinion_header) }
    private val mOpinionFeedActionView: OpinionFeedInfoView by lazy { cellViews.root.findViewById<OpinionFeedInfoView>(R.id.opinion_feed_info_view) }
    private val mOpinionCoverForEditingView: View by lazy { cellViews.root.findViewById<View>(R.id.opinion_cover_for_editing) }
    private val mOpinionTopDivider: View by lazy { cellViews.root.findViewById<View>(R.id.opinion_top_divider) }

    /**
     * The header and body share the list context's eventParamHelper, so events from both carry the
     * same parameters.
     */
    init {
        mOpinionFeedHeadView.setEventParamHelper(listContext.eventParamHelper)
        mOpinionBodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun getLayoutId(): Int = R.layout.opinion_feed_item_layout_no_image
    override fun getVideoLayoutId(): Int = R.layout.opinion_feed_item_layout_no_image_with_delete

    /**
     * The base bind runs first so item and the base views are current before the opinion sub-views
     * read them.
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
        // The last argument is true only when feedType equals 10.
        mOpinionFeedHeadView.bindData(cellRef.article, true, feedType == 10)
        mOpinionFeedHeadView.bindViewHolder(this, feedType)
    }

    /**
     * A null isCellRefChange makes the non-null assertion throw NullPointerException before any
     * binding happens.
     */
    override fun bindItem(item: CellRef?, position: Int, isCellRefChange: Boolean?) {
        bindCellRef(item, position, isCellRefChange!!)
    }

    /**
     * The divider only changes when the item is deleted and the previous item is a CellRef; on
     * every other path it keeps whatever visibility it had from an earlier bind.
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
        // A live article reaching this check is reported as unexpected, and the divider is left
        // alone.
        if (!item.article.isDeleted) {
            ErrorReporter.report(Throwable("Current cellRef is unexpected!"))
            return
        }
        // A null result or an item of another type both end here; the safe cast turns a mismatched
        // type into null rather than throwing.
        val previousCellRef = listAdapter.getItem(position - 1) as? CellRef
        if (previousCellRef == null) {
            return
        } else if (previousCellRef.article?.isDeleted == true) {
            // Hide the divider when the previous card is also a deleted opinion
            setTopDividerVisibility(false)
            return
        }
        // A negative cellType leaves the divider unchanged. For example, with a deleted item at
        // position 3 and a live CellRef of cellType 0 at position 2, the divider becomes VISIBLE.
        if (previousCellRef.cellType >= 0) {
            setTopDividerVisibility(true)
        }
    }

    /**
     * Hiding uses GONE, not INVISIBLE, so the divider also gives up its layout space.
     */
    private fun setTopDividerVisibility(show: Boolean) {
        ViewUtils.setViewVisibility(mOpinionTopDivider, if (show) View.VISIBLE else View.GONE)
    }

    /**
     * The base handling runs first; then the presenter gets the same flag with the editing cover,
     * the card root, host and the current item.
     */
    override fun setDoubleClickDelay(enabled: Boolean) {
        super.setDoubleClickDelay(enabled)
        OpinionDetailPresenter.bindActionView(enabled, mOpinionCoverForEditingView, cellViews.root, host, item)
    }

}

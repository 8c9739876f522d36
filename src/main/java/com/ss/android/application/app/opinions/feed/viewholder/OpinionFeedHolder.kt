/*
 * Binds one opinion cell in the article feed and decides whether a top divider separates it from
 * the item above. The base holder does the common binding first; this holder then fills the head,
 * body and action views found in the cell root. The head and body views get the list's event
 * parameter helper at construction, and the head view also receives the holder and view type.
 * onBindData fixes the order as base class, head, body, then feed info. The double-click delay
 * setting is passed on to the presenter together with the editing cover view.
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

/**
 * Opinion顶层生命周期holder
 */
class OpinionFeedHolder(
    parent: ViewGroup,
    private val listAdapter: ArticleListAdapter,
    context: Context,
    listContext: FeedListContext,
    private val viewType: Int
) : ArticleFeedHolder(parent, listAdapter, context, listContext, viewType) {

    /**
     * Each view is looked up in cellViews.root on first use and then cached. The init block
     * touches the head and body views, so those two are resolved during construction.
     */
    private val mOpinionBodyView: AbsOpinionBodyView by lazy { cellViews.root.findViewById<AbsOpinionBodyView>(R.id.opinion_body_view) }
    private val mOpinionFeedHeadView: OpinionHeadView by lazy { cellViews.root.findViewById<OpinionHeadView>(R.id.opinion_header) }
    private val mOpinionFeedActionView: OpinionFeedInfoView by lazy { cellViews.root.findViewById<OpinionFeedInfoView>(R.id.opinion_feed_info_view) }
    private val mOpinionCoverForEditingView: View by lazy { cellViews.root.findViewById<View>(R.id.opinion_cover_for_editing) }
    private val mOpinionTopDivider: View by lazy { cellViews.root.findViewById<View>(R.id.opinion_top_divider) }

    init {
        this.mOpinionFeedHeadView.setEventParamHelper(listContext.eventParamHelper)
        mOpinionBodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun bindItem(cellRef: CellRef?, position: Int, firstImageRequestCallback: Boolean) {
        super.bindItem(cellRef, position, firstImageRequestCallback)
        // super.bindItem always runs first. Position 0 has no previous item, so its divider is hidden.
        if (position <= 0) {
            setTopDividerVisible(false)
            return
        }

        // A missing article returns early and leaves the divider as it was, and so does a
        // non-opinion item after it is reported.
        val article = cellRef?.article ?: return
        if (!article.isOpinion()) {
            ErrorReporter.report(Throwable("Current cellRef is unexpected!"))
            return
        }

        // A previous item that is not a CellRef also leaves the divider unchanged.
        val preCellRef = listAdapter.getItem(position - 1) as? CellRef ?: return

        // consecutive opinions share no top divider
        if (preCellRef.article?.isOpinion() == true) {
            setTopDividerVisible(false)
        } else if (preCellRef.cellType >= 0) {
            setTopDividerVisible(true)
        }
    }

    private fun setTopDividerVisible(visible: Boolean) {
        ViewUtils.setVisibility(mOpinionTopDivider, if (visible) View.VISIBLE else View.GONE)
    }

    override fun setDoubleClickDelay(delay: Boolean) {
        super.setDoubleClickDelay(delay)
        // This runs after the base class has applied the delay, and passes the editing cover, the
        // cell root, the host and the current item.
        OpinionDetailPresenter.bindActionView(delay, mOpinionCoverForEditingView, cellViews.root, host, item)
    }

    override fun bindFeedInfo(cellRef: CellRef) {
        mOpinionFeedActionView.bind(this, cellRef, host)
    }

    override fun bindHeadView(cellRef: CellRef) {
        // The third argument is true only when viewType equals 10.
        mOpinionFeedHeadView.bindData(cellRef.article, true, viewType == 10)
        mOpinionFeedHeadView.bindViewHolder(this, viewType)
    }

    override fun onBindData() {
        super.onBindData()
        bindHeadView(item)
        // The body receives the holder's image views and double-click detector along with the item
        // and view type.
        mOpinionBodyView.bindData(item, imageViews, viewType, doubleClickDetector)
        bindFeedInfo(item)
    }

    override fun getLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_double_image
    }

    override fun getVideoLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_double_image_with_delete
    }
}

/*
 * Binds a feed cell for a repost with no image, through a header, a body and a feed-info view
 * found by id under the cell's root. The init block sets the event parameter helper on the header
 * and body, so their lazy lookups happen during construction and the rest happen on first use.
 * Each bind fills the header first, then the body, then the info row. A separate position check in
 * bindItem hides or shows the top divider so that two opinion cells in a row share no divider
 * line.
 */
package com.ss.android.application.app.opinions.feed.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostNoImageView
import com.ss.android.application.app.opinions.feed.view.OpinionFeedInfoView
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.article.whatshot.R

class OpinionRepostNoImageViewHolder(
    parent: ViewGroup,
    listAdapter: ArticleListAdapter,
    context: Context,
    listContext: FeedListContext,
    viewType: Int) : ArticleFeedHolder(parent, listAdapter, context, listContext, viewType) {

    /**
     * Needed later to fetch the item at position - 1.
     */
    private val adapter = listAdapter
    private val viewType = viewType

    /**
     * The ids here differ from the large-image holder, apart from the cover and divider ids.
     */
    private val mOpinionBodyView by lazy {
        this.cellViews.root.findViewById<OpinionBodyRepostNoImageView>(
            R.id.opinion_feed_item_layout_repost_no_image_body_view)
    }
    private val mOpinionFeedHeadView by lazy {
        this.cellViews.root.findViewById<OpinionHeadView>(
            R.id.opinion_feed_item_layout_repost_no_image_header)
    }
    private val mOpinionFeedActionView by lazy {
        this.cellViews.root.findViewById<OpinionFeedInfoView>(
            R.id.opinion_feed_item_layout_repost_no_image_feed_info_view)
    }
    private val mOpinionCoverForEditingView by lazy {
        this.cellViews.root.findViewById<View>(R.id.opinion_cover_for_editing)

    }
    private val mOpinionTopDivider by lazy {
        this.cellViews.root.findViewById<View>(R.id.opinion_top_divider)
    }

    init {
        mOpinionFeedHeadView.setEventParamHelper(listContext.eventParamHelper)
        mOpinionBodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun getLayoutId(): Int = R.layout.opinion_feed_item_layout_repost_no_image

    /**
     * Both layouts are searched with the same ids, so each must contain every view this class
     * looks up.
     */
    override fun getVideoLayoutId() = R.layout.opinion_feed_item_layout_repost_no_image_with_delete

    override fun onBindData() {
        super.onBindData()
        bindHeadView(item)
        // Reads item, imageViews and doubleClickDetector as set by the base holder, after
        // super.onBindData has run.
        mOpinionBodyView.bindData(item, imageViews, viewType, doubleClickDetector)

        bindFeedInfo(item)
    }

    override fun bindFeedInfo(cellRef: CellRef) {
        mOpinionFeedActionView.bind(this, cellRef, host)
    }

    override fun bindHeadView(cellRef: CellRef) {
        // The last flag is true just for viewType 10.
        mOpinionFeedHeadView.bindData(cellRef.article, true, (viewType == 10))
        mOpinionFeedHeadView.bindViewHolder(this, viewType)
    }

    override fun bindItem(cellRef: CellRef?, position: Int, fromRecycle: Boolean) {
        super.bindItem(cellRef, position, fromRecycle)
        // There is nothing before the first item to compare with, so the divider is not touched.
        if (position <= 0) {
            return
        }

        val curArticle = cellRef?.article ?: return
        // Anything that is not an opinion is sent to ErrorReporter instead of being laid out here.
        if (!curArticle.isOpinion) {
            ErrorReporter.report(Throwable("Current cellRef is unexpected!"))
            return
        }

        val preCellRef = adapter.getItem(position - 1) as? CellRef ?: return
        val preArticle = preCellRef.article
        // For example, at position 4 with an opinion at position 3, the divider is set to GONE.
        if (preArticle != null && preArticle.isOpinion) {
            // Hide divider for consecutive opinions
            setDividerVisible(false)
        } else {
            // When the previous article is missing or not an opinion, only a cellType of 0 or more
            // turns the divider on. Otherwise it stays as the recycled view left it.
            if (preCellRef.cellType >= 0) {
                setDividerVisible(true)
            }
        }
    }

    private fun setDividerVisible(visible: Boolean) {
        ViewUtils.setViewVisibility(mOpinionTopDivider, if (visible) View.VISIBLE else View.GONE)
    }

    override fun setDoubleClickDelay(b: Boolean) {
        super.setDoubleClickDelay(b)
        // Passes the cover view and the root so the presenter can bind them for the current item.
        OpinionDetailPresenter.bindActionView(b, mOpinionCoverForEditingView, cellViews.root, host, item)
    }

}

/*
 * Builds and binds one feed list cell for a repost with three images. The header, body, feed-info,
 * editing-cover and top-divider views are looked up in cellViews.root only when first used, and
 * the list context's event param helper is passed to the header and body at construction. A data
 * bind fills the header, then the body, then the feed-info row. An item bind sets the top divider
 * from the row position and the adapter item just before it.
 */
package com.ss.android.application.app.opinions.feed.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostTripleImageView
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

class OpinionRepostTripleImageViewHolder(parent: ViewGroup, private val listAdapter: ArticleListAdapter, context: Context, listContext: FeedListContext, private val feedType: Int) : ArticleFeedHolder(parent, listAdapter, context, listContext, feedType) {

    /**
     * Each lookup runs on first access rather than at construction, so cellViews.root must already
     * hold the inflated layout by then.
     */
    private val bodyViewLazy = lazy { cellViews.root.findViewById<OpinionBodyRepostTripleImageView>(R.id.opinion_feed_item_layout_repost_triple_image_body_view) }
    private val headViewLazy = lazy { cellViews.root.findViewById<OpinionHeadView>(R.id.opinion_feed_item_layout_repost_triple_image_header) }
    private val feedInfoViewLazy = lazy { cellViews.root.findViewById<OpinionFeedInfoView>(R.id.opinion_feed_item_layout_repost_triple_image_feed_info_view) }
    private val coverForEditingViewLazy = lazy { cellViews.root.findViewById<View>(R.id.opinion_cover_for_editing) }
    private val topDividerLazy = lazy { cellViews.root.findViewById<View>(R.id.opinion_top_divider) }

    private val mOpinionBodyView by bodyViewLazy
    private val mOpinionFeedHeadView by headViewLazy
    private val mOpinionFeedActionView by feedInfoViewLazy
    private val mOpinionCoverForEditingView by coverForEditingViewLazy

    /**
     * Initializers and init blocks run in declaration order, so the lazies above must be declared
     * before this block, which forces the header and body lookups. The divider delegate is
     * declared later and must not be read here.
     */
    init {
        mOpinionFeedHeadView.setEventParamHelper(listContext.getEventParamHelper())
        mOpinionBodyView.mEventParamHelper = listContext.getEventParamHelper()
    }

    private val mOpinionTopDivider by topDividerLazy

    override fun bindItem(cellRef: CellRef?, position: Int, isDraging: Boolean) {
        super.bindItem(cellRef, position, isDraging)
        // Position zero, or any negative position, hides the divider and skips the neighbour
        // check.
        if (position <= 0) {
            setTopDividerVisible(false)
            return
        }
        // A null cellRef or article returns early and leaves the divider as it was.
        val subjectArticle = cellRef?.article ?: return
        if (!subjectArticle.isDeleted) {
            ErrorReporter.report(Throwable("Current cellRef is unexpected!"))
            return
        }
        // Toggle the top divider depending on the previous item in the list
        val lastItem = listAdapter.getItem(position - 1)
        if ((lastItem as? CellRef)?.article?.isDeleted == true) {
            setTopDividerVisible(false)
        } else if ((lastItem as? CellRef)?.cellType ?: -1 >= 0) {
            setTopDividerVisible(true)
        }
    }

    override fun onBindData() {
        super.onBindData()
        // The header goes first, then the body with the base holder's imageViews and
        // doubleClickDetector, then the feed-info row.
        bindHeadView(item)
        mOpinionBodyView.bindData(item, imageViews, feedType, doubleClickDetector)
        bindFeedInfo(item)
    }

    override fun bindFeedInfo(cellRef: CellRef) {
        mOpinionFeedActionView.bind(this, cellRef, host)
    }

    override fun bindHeadView(cellRef: CellRef) {
        // The third argument is true only when feedType equals 10.
        mOpinionFeedHeadView.bindData(cellRef.article, true, feedType == 10)
        mOpinionFeedHeadView.bindViewHolder(this, feedType)
    }

    private fun setTopDividerVisible(isVisible: Boolean) {
        ViewUtils.setVisibility(this.mOpinionTopDivider, if (isVisible) View.VISIBLE else View.GONE)
    }


    override fun setDoubleClickDelay(visibility: Boolean) {
        super.setDoubleClickDelay(visibility)
        OpinionDetailPresenter.bindActionView(visibility, mOpinionCoverForEditingView, cellViews.root, host, item)
    }

    override fun getLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_repost_triple_image
    }

    override fun getVideoLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_repost_triple_image_with_delete
    }
}

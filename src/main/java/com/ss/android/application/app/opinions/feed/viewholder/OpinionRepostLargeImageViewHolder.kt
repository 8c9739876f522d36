/*
 * Binds a feed cell for a repost with a large image, using a header, a body and a feed-info view
 * looked up lazily under the cell's root. Construction gives the list context's event parameter
 * helper to the header and body, which forces those two lookups at that point. onBindData fills
 * header, body and info in that order from the current item, and bindItem decides whether the top
 * divider shows by looking at the previous adapter item.
 */
package com.ss.android.application.app.opinions.feed.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostLargeImageView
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

class OpinionRepostLargeImageViewHolder(
    parent: ViewGroup,
    listAdapter: ArticleListAdapter,
    context: Context,
    listContext: FeedListContext,
    viewType: Int) : ArticleFeedHolder(parent, listAdapter, context, listContext, viewType) {

    /**
     * Kept so bindItem can read the item just before this one.
     */
    private val adapter = listAdapter
    private val viewType = viewType

    /**
     * Each lookup runs once, on first access, against cellViews.root.
     */
    private val mOpinionBodyView by lazy {
        this.cellViews.root.findViewById<OpinionBodyRepostLargeImageView>(R.id.opinion_body_view)
    }
    private val mOpinionFeedHeadView by lazy {
        this.cellViews.root.findViewById<OpinionHeadView>(R.id.opinion_header)
    }
    private val mOpinionFeedActionView by lazy {
        this.cellViews.root.findViewById<OpinionFeedInfoView>(
            R.id.opinion_feed_info_view)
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

    override fun getLayoutId(): Int = R.layout.opinion_feed_item_layout_repost_large_image

    /**
     * The lazy lookups use the same ids whichever layout is inflated, so this layout must define
     * them too.
     */
    override fun getVideoLayoutId() =
        R.layout.opinion_feed_item_layout_repost_large_image_with_delete

    override fun onBindData() {
        super.onBindData()
        bindHeadView(item)
        // The body view also gets the base holder's imageViews and doubleClickDetector.
        mOpinionBodyView.bindData(item, imageViews, viewType, doubleClickDetector)

        bindFeedInfo(item)
    }

    override fun bindFeedInfo(cellRef: CellRef) {
        mOpinionFeedActionView.bind(this, cellRef, host)
    }

    override fun bindHeadView(cellRef: CellRef) {
        mOpinionFeedHeadView.bindData(cellRef.article, true, (viewType == 10))
        mOpinionFeedHeadView.bindViewHolder(this, viewType)
    }

    override fun bindItem(cellRef: CellRef?, position: Int, fromRecycle: Boolean) {
        super.bindItem(cellRef, position, fromRecycle)
        // Position 0 has no previous item, so the divider keeps whatever visibility it last had.
        if (position <= 0) {
            return
        }

        val curArticle = cellRef?.article ?: return
        if (!curArticle.isOpinion) {
            // A non-opinion article is reported and the divider is left untouched.
            ErrorReporter.report(Throwable("Current cellRef is unexpected!"))
            return
        }

        // A previous item that is not a CellRef also leaves the divider as it was.
        val preCellRef = adapter.getItem(position - 1) as? CellRef ?: return
        val preArticle = preCellRef.article
        if (preArticle != null && preArticle.isOpinion) {
            // Hide divider for consecutive opinions
            setDividerVisible(false)
        } else {
            // A negative cellType leaves the divider unchanged. For example, a previous news
            // article with cellType 2 makes it visible.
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
        // The presenter gets the same flag after the base class has applied it.
        OpinionDetailPresenter.bindActionView(b, mOpinionCoverForEditingView, cellViews.root, host, item)
    }

}

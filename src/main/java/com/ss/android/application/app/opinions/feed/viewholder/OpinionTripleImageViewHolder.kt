/*
 * Binds a feed cell with three images in the same way as the repost variant, but it finds a
 * general AbsOpinionBodyView under different view ids. Header, body, feed-info, editing-cover and
 * divider views are resolved lazily from cellViews.root. The event param helper is handed to the
 * header and body when the holder is built. onBindData then fills them, and bindItem decides the
 * top divider from the preceding adapter item. The class is open, so subclasses can change the
 * layouts or the binding.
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

open class OpinionTripleImageViewHolder(parent: ViewGroup, private val listAdapter: ArticleListAdapter, context: Context, listContext: FeedListContext, private val feedType: Int) : ArticleFeedHolder(parent, listAdapter, context, listContext, feedType) {

    /**
     * These lookups are deferred until first access and return null if the id is missing from
     * whichever layout was inflated.
     */
    private val bodyViewLazy = lazy { cellViews.root.findViewById<AbsOpinionBodyView>(R.id.opinion_body_view) }
    private val headViewLazy = lazy { cellViews.root.findViewById<OpinionHeadView>(R.id.opinion_header) }
    private val feedInfoViewLazy = lazy { cellViews.root.findViewById<OpinionFeedInfoView>(R.id.opinion_feed_info_view) }
    private val coverForEditingViewLazy = lazy { cellViews.root.findViewById<View>(R.id.opinion_cover_for_editing) }
    private val topDividerLazy = lazy { cellViews.root.findViewById<View>(R.id.opinion_top_divider) }

    private val mOpinionBodyView by bodyViewLazy
    private val mOpinionFeedHeadView by headViewLazy
    private val mOpinionFeedActionView by feedInfoViewLazy
    private val mOpinionCoverForEditingView by coverForEditingViewLazy

    /**
     * This block reads the header and body delegates, so their lazies must be declared above it.
     * The divider delegate comes later and is safe only in the methods.
     */
    init {
        mOpinionFeedHeadView.setEventParamHelper(listContext.getEventParamHelper())
        mOpinionBodyView.mEventParamHelper = listContext.getEventParamHelper()
    }

    private val mOpinionTopDivider by topDividerLazy

    override fun bindItem(cellRef: CellRef?, position: Int, isDraging: Boolean) {
        super.bindItem(cellRef, position, isDraging)
        // The first row never shows a divider.
        if (position <= 0) {
            setTopDividerVisible(false)
            return
        }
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
        bindHeadView(item)
        // The body receives the base holder's imageViews and doubleClickDetector together with
        // feedType.
        mOpinionBodyView.bindData(item, imageViews, feedType, doubleClickDetector)
        bindFeedInfo(item)
    }

    override fun bindFeedInfo(cellRef: CellRef) {
        mOpinionFeedActionView.bind(this, cellRef, host)
    }

    override fun bindHeadView(cellRef: CellRef) {
        // The last flag is true only for feedType 10.
        mOpinionFeedHeadView.bindData(cellRef.article, true, feedType == 10)
        mOpinionFeedHeadView.bindViewHolder(this, feedType)
    }

    private fun setTopDividerVisible(isVisible: Boolean) {
        ViewUtils.setVisibility(this.mOpinionTopDivider, if (isVisible) View.VISIBLE else View.GONE)
    }


    override fun setDoubleClickDelay(visibility: Boolean) {
        super.setDoubleClickDelay(visibility)
        // After the base handling, the presenter gets the visibility flag, the editing cover, the
        // root view, the host and the current item.
        OpinionDetailPresenter.bindActionView(visibility, mOpinionCoverForEditingView, cellViews.root, host, item)
    }

    override fun getLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_triple_image
    }

    override fun getVideoLayoutId(): Int {
        // Returns the layout variant whose name ends in _with_delete.
        return R.layout.opinion_feed_item_layout_triple_image_with_delete
    }
}

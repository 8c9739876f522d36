/*
 * Binds a four-image opinion post into a feed row. The header, body, info bar, editing cover and
 * top divider are looked up lazily from the row's root view. bindItem goes through
 * bindItemWithPrevious, which runs the base binding and then checks the adapter's previous item to
 * decide whether the top divider shows. onBindData fills the header, body and info bar from the
 * holder's current item, and setDoubleClickDelay passes the double-click state and the editing
 * cover to OpinionDetailPresenter.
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

class OpinionFourImageViewHolder(
    parent: ViewGroup,
    private val listAdapter: ArticleListAdapter,
    context: Context,
    listContext: FeedListContext,
    private val type: Int
) : ArticleFeedHolder(parent, listAdapter, context, listContext, type) {

    /**
     * Typed as AbsOpinionBodyView, so whatever subclass the four-image layout declares under
     * opinion_body_view receives bindData.
     */
    private val mOpinionBodyView by lazy {
        cellViews.root.findViewById<AbsOpinionBodyView>(R.id.opinion_body_view)
    }

    private val mOpinionFeedHeadView by lazy {
        cellViews.root.findViewById<OpinionHeadView>(R.id.opinion_header)
    }

    private val mOpinionFeedActionView by lazy {
        cellViews.root.findViewById<OpinionFeedInfoView>(R.id.opinion_feed_info_view)
    }

    private val mOpinionCoverForEditingView by lazy {
        cellViews.root.findViewById<View>(R.id.opinion_cover_for_editing)
    }

    private val mOpinionTopDivider by lazy {
        cellViews.root.findViewById<View>(R.id.opinion_top_divider)
    }

    /**
     * Reading these two lazy views here resolves them during construction, so cellViews.root must
     * already hold the inflated layout by the time the superclass constructor returns.
     */
    init {
        mOpinionFeedHeadView.setEventParamHelper(listContext.eventParamHelper)
        mOpinionBodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun bindItem(cellRef: CellRef?, position: Int, flag: Boolean?) {
        // flag must be non-null; the double bang throws a NullPointerException otherwise.
        bindItemWithPrevious(cellRef, position, flag!!)
    }

    override fun onBindData() {
        super.onBindData()
        bindHeadView(item)
        mOpinionBodyView.bindData(
            item,
            imageViews,
            type,
            doubleClickDetector
        )
        bindFeedInfo(item)
    }

    override fun bindFeedInfo(cellRef: CellRef) {
        mOpinionFeedActionView.bind(this, cellRef, host)
    }

    override fun bindHeadView(cellRef: CellRef) {
        mOpinionFeedHeadView.bindData(cellRef.article, true, type == 10)
        mOpinionFeedHeadView.bindViewHolder(this, type)
    }

    fun bindItemWithPrevious(cellRef: CellRef?, position: Int, flag: Boolean) {
        super.bindItem(cellRef, position, flag)
        // The first row has no predecessor, so the divider keeps whatever visibility it already
        // had.
        if (position <= 0) {
            return
        }
        // 如果是帖子，需要将两个帖子间隔和帖子及新闻之间间隔区分开
        val article = cellRef?.article
        if (article == null) {
            return
        } else if (!article.isOpinion()) {
            // A non-opinion cell is reported, not thrown, and the divider is left untouched.
            ErrorReporter.report(Throwable("Current cellRef is unexpected!"))
            return
        }
        // 前一个
        val prev = listAdapter.getItem(position - 1) as? CellRef ?: return
        val prevArticle = prev.article
        if (prevArticle != null && prevArticle.isOpinion()) {
            setDividerVisible(false)
            return
        }
        // 之前的不是帖子，且序号不小于 0，需要显示顶上的分割线
        if (prev.cellType >= 0) {
            setDividerVisible(true)
        }
    }

    private fun setDividerVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space between consecutive
        // posts.
        ViewUtils.setVisibility(mOpinionTopDivider, if (visible) View.VISIBLE else View.GONE)
    }

    override fun setDoubleClickDelay(isDoubleClick: Boolean) {
        super.setDoubleClickDelay(isDoubleClick)
        OpinionDetailPresenter.bindActionView(
            isDoubleClick,
            mOpinionCoverForEditingView,
            cellViews.root,
            host,
            item
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_four_image
    }

    override fun getVideoLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_four_image_with_delete
    }
}

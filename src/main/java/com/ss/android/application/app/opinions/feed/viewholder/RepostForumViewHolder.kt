/*
 * Renders one opinion feed cell of the repost-forum kind by inflating its own layout and binding a
 * head view, a repost-forum body and an action bar onto the shared feed holder. Its views are
 * resolved lazily from cellViews.root, and the init block hands both head and body the list's
 * event parameter helper. bindItem then sets the top divider by looking at the adapter item just
 * before this one, so the divider depends on neighbouring cells, not only this cell.
 */
package com.ss.android.application.app.opinions.feed.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostForumView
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

class RepostForumViewHolder(parent: ViewGroup, private val listAdapter: ArticleListAdapter,
                            context: Context, listContext: FeedListContext, private val viewType: Int
) : ArticleFeedHolder(parent, listAdapter, context, listContext, viewType) {

    /**
     * Each view is found by id under cellViews.root on first access only. Later accesses reuse
     * that first lookup.
     */
    private val mOpinionBodyView by lazy { cellViews.root.findViewById<OpinionBodyRepostForumView>(R.id.opinion_body_view) }
    private val mOpinionFeedHeadView by lazy { cellViews.root.findViewById<OpinionHeadView>(R.id.opinion_header) }
    private val mOpinionFeedActionView by lazy { cellViews.root.findViewById<OpinionFeedInfoView>(R.id.opinion_feed_info_view) }
    private val mOpinionCoverForEditingView by lazy { cellViews.root.findViewById<View>(R.id.opinion_cover_for_editing) }
    private val mOpinionTopDivider by lazy { cellViews.root.findViewById<View>(R.id.opinion_top_divider) }

    override fun getLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_repost_forum
    }

    /**
     * The alternative layout resource, the variant named with a delete control, used in place of
     * getLayoutId where the base holder asks for the video layout.
     */
    override fun getVideoLayoutId(): Int {
        return R.layout.opinion_feed_item_layout_repost_forum_with_delete
    }

    override fun onBindData() {
        super.onBindData()
        // Order is head, then body, then actions. The body also receives imageViews and
        // requestCode.
        bindHeadView(item)
        mOpinionBodyView.bindDataWithRequestCode(item, imageViews, viewType, requestCode)
        bindFeedInfo(item)
    }

    override fun bindFeedInfo(item: CellRef) {
        mOpinionFeedActionView.bind(this, item, host)
    }

    override fun bindHeadView(item: CellRef) {
        // The third argument is true only when this holder was built with viewType 10.
        mOpinionFeedHeadView.bindData(item.article, true, viewType == 10)
        mOpinionFeedHeadView.bindViewHolder(this, viewType)
    }

    override fun bindItem(item: CellRef?, adapterPosition: Int, requestCode: Boolean) {
        super.bindItem(item, adapterPosition, requestCode)
        // Position 0 has no previous item to compare with, so the divider is hidden.
        if (adapterPosition <= 0) {
            setTopDividerVisible(false)
            return
        }

        // The divider is left as it was here and in the non-opinion case below, because a recycled
        // holder keeps its last visibility. The !! on the next check relies on this null test.
        if (item?.article == null) {
            return
        }

        // if current cellRef isn't a opinion article, report it
        if (!item.article!!.isOpinion()) {
            ErrorReporter.report(Throwable("Current cellRef is unexpected!"))
            return
        }

        // The code tests cellType, not an index. Example: a previous non-opinion CellRef with
        // cellType 3 shows the divider. One with cellType -1, or a previous item that is not a
        // CellRef, leaves the divider unchanged.
        when (val prevItem = listAdapter.getItem(adapterPosition - 1)) {
            // top line is shown :
            // if prevItem is a CellRef
            // and prev item's index isn't negative
            // and prev item isn't a opinion style
            is CellRef -> {
                if (prevItem.article?.isOpinion() == true) {
                    setTopDividerVisible(false)
                } else {
                    if (prevItem.cellType >= 0) {
                        setTopDividerVisible(true)
                    }
                }
            }
        }
    }

    private fun setTopDividerVisible(visible: Boolean) {
        ViewUtils.setVisibility(mOpinionTopDivider, if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * The base delay setting is applied first. Then the presenter wires the editing cover and root
     * view to host and the current item using the same flag.
     */
    override fun setDoubleClickDelay(_isDoubleClickDelay:Boolean) {
        super.setDoubleClickDelay(_isDoubleClickDelay)
        OpinionDetailPresenter.bindActionView(
                _isDoubleClickDelay, mOpinionCoverForEditingView, cellViews.root, host, item
        )
    }

    /**
     * This block comes after the lazy properties are declared, so touching them here forces the
     * head and body lookups during construction.
     */
    init {
        mOpinionFeedHeadView.setEventParamHelper(listContext.eventParamHelper)

        mOpinionBodyView.mEventParamHelper = listContext.eventParamHelper
    }
}

/*
 * A feed list item that shows a breaking-news banner. initViews creates a BreakingNewsBannerHolder
 * and lets it find its views inside the item's root. bindData then passes each cell to that
 * holder, so all banner view lookup and binding happens there, and the item inflates
 * layout_bd_banner_card.
 */
package com.ss.android.application.article.feed.holder.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.article.EventParamHelper
import java.util.concurrent.atomic.AtomicBoolean

class BannerCardHolder(parent: ViewGroup,
                       context: Context,
                       listAdapter: ArticleListAdapter,
                       listContext: FeedListContext,
                       helper: EventParamHelper)
    : ListItemHolder(parent, context, listAdapter, listContext, helper) {

    /* view */

    override fun initViews(root: View?, eventHelper: EventParamHelper?) {
        // A fresh banner holder is created on every initViews call and replaces whatever
        // bannerHolder held before.
        bannerHolder = BreakingNewsBannerHolder(context, listContext)
        bannerHolder?.bindViews(root)
    }

    /* data */

    override fun bindData(cell: CellRef?, position: Int, idle: AtomicBoolean?) {
        // The safe call makes binding a no-op while bannerHolder is null.
        bannerHolder?.bindCell(cell)
    }

    /* layout */

    override fun getLayoutId(): Int {
        return R.layout.layout_bd_banner_card
    }

}

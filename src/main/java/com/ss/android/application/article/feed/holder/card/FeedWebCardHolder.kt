/*
 * A feed list item that hosts an H5 web card. bindViews creates a WebCardHolder once and rebinds
 * it to each new root view, and bindData hands every cell to it. The same WebCardHolder is also
 * returned as the item's impression target. The onVisible, onInvisible and onRecycle callbacks
 * take no action.
 */
package com.ss.android.application.article.feed.holder.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.article.whatshot.R
import com.ss.android.framework.impression.ImpressionHolder
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.uilib.recyclerview.ImpressionItem
import com.ss.android.uilib.recyclerview.LifecycleItem
import java.util.concurrent.atomic.AtomicBoolean

class FeedWebCardHolder(parent: ViewGroup,
                        context: Context,
                        listAdapter: ArticleListAdapter,
                        listContext: FeedListContext,
                        helper: EventParamHelper)
    : BaseCardHolder(parent, context, listAdapter, listContext, helper), ImpressionItem, LifecycleItem {
    /**
     * Returns null until bindViews has created the web card.
     */
    override fun getImpressionView(): ImpressionHolder? = getWebCard()

    private var webCard: WebCardHolder? = null

    /* view */

    override fun bindViews(root: View?, eventHelper: EventParamHelper?) {
        // The WebCardHolder instance, including its current cell, is kept across calls; only its
        // view references are replaced by bindViews.
        if (webCard == null) {
            webCard = WebCardHolder(context, listContext)
        }
        webCard?.bindViews(root)
    }

    fun getWebCard(): WebCardHolder? {
        return webCard
    }

    /* data */

    override fun bindData(cell: CellRef?, position: Int, idle: AtomicBoolean?) {
        // Nothing is bound before bindViews has created the web card.
        webCard?.bindData(cell)
    }

    /* states */
    override fun onVisible() {
    }

    override fun onInvisible() {
    }

    override fun onRecycle() {
    }

    /* layout */

    override fun getLayoutId(): Int {
        return R.layout.feed_web_card_layout
    }

}

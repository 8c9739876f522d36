/*
 * Declares the hook through which a host builds feed view holders for community card types and for
 * loading items, given the parent view, list adapter, feed context and, for cards, the event
 * helper. Both methods may return null, and the default implementation returns null from each.
 * With the default, a caller gets no holder for any view type.
 */
package com.ss.android.application.community.host

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.BaseFeedHolder
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.feed.holder.card.BaseCardHolder
import com.ss.android.framework.statistic.article.EventParamHelper

/**
 * Factory for view holder
 */
interface ViewHolderFactory {

    /**
     * Create view holder for post cards
     */
    fun createViewHolder(viewType: Int, parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter, listContext : FeedListContext, helper : EventParamHelper): BaseCardHolder?


    /**
     * Create view holder for special item types
     */
    fun createLoadingHolder(
        viewType: Int, parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listContext: FeedListContext, index: Int
    ): BaseFeedHolder?


    class DefaultViewHolderFactory : ViewHolderFactory {
        override fun createViewHolder(
            viewType: Int,
            parent: ViewGroup,
            context: Context,
            listAdapter: ArticleListAdapter,
            listContext: FeedListContext,
            helper: EventParamHelper
        ): BaseCardHolder? {
            return null
        }

        // Parameter order differs from createViewHolder: the adapter comes before the context
        // here, so positional calls must follow this order.
        override fun createLoadingHolder(
            viewType: Int,
            parent: ViewGroup,
            listAdapter: ArticleListAdapter,
            context: Context,
            listctx: FeedListContext,
            index: Int
        ): BaseFeedHolder? {
            return null
        }

    }
}

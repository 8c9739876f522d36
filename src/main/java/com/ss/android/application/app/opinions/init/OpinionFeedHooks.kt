/*
 * Defines how the shared feed asks for opinion-specific behaviour: building a view holder for a
 * list type, and opening a cell's detail page. DefaultFeedHooks builds no holder and opens
 * nothing. It is the value OpinionHooksRegistry holds until another implementation is assigned.
 */
package com.ss.android.application.app.opinions.init

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.framework.statistic.article.EventParamHelper

interface OpinionFeedHooks {
    fun createViewHolder(listType: Int, parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter,
                         listContext: FeedListContext, position: Int): ArticleFeedHolder?

    fun openDetail(context: Context, cellRef: CellRef, eventHelper: EventParamHelper, if2Comment: Boolean,
                   listType: Int, requestCode: Int?)

    class DefaultFeedHooks : OpinionFeedHooks {
        override fun createViewHolder(listType: Int, parent: ViewGroup, context: Context,
                                      listAdapter: ArticleListAdapter, listContext: FeedListContext,
                                      position: Int): ArticleFeedHolder? = null

        // Has no effect, so with these defaults a request to open an opinion cell's detail is
        // silently dropped.
        override fun openDetail(context: Context, cellRef: CellRef, eventHelper: EventParamHelper, if2Comment: Boolean,
                                listType: Int, requestCode: Int?) {

        }
    }
}

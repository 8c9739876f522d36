package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext

/**
 * The top coverage card of the latest article: shown as the coverage card.
 */
class VenusLatestCardHolder(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listCtx: FeedListContext, position: Int) : VenusCardHolder(parent, listAdapter, context, listCtx, position)

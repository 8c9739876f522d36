package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext

/**
 * A top coverage card: its cover under the title, with the source, the publish time and the tag.
 */
open class VenusCardHolder(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listCtx: FeedListContext, position: Int) : TopicLargeImageHolder(parent, listAdapter, context, listCtx, position)

package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext

/**
 * An article with its source's subscribe button: the source row under the cover, whose follow
 * button subscribes to the source.
 */
class ArticleSubscribeHolder(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listCtx: FeedListContext, position: Int) : ArticleVideoLargeViewHolder(parent, listAdapter, context, listCtx, position)

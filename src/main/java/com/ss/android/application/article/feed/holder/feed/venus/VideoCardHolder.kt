package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext

/**
 * A video card: the video's cover, played in place, with its title, source and actions.
 */
class VideoCardHolder(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listCtx: FeedListContext, position: Int) : ArticleVideoLargeViewHolder(parent, listAdapter, context, listCtx, position)

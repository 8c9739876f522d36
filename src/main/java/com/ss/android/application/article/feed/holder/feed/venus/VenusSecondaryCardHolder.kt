package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext

/**
 * A forum or person card with one image: the cover beside the title and the card's info.
 */
class VenusSecondaryCardHolder(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listCtx: FeedListContext, position: Int) : ArticleRightImageViewHolder(parent, listAdapter, context, listCtx, position)

package com.ss.android.application.app.opinions.feed.viewholder

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext

/**
 * The card of a post whose cover is being edited (ArticleListAdapter.TYPE_OPINION_COVER_EDITING): the
 * large-image opinion card, its editing cover bound like the others'.
 */
class OpinionCoverEditingViewHolder(
    parent: ViewGroup,
    listAdapter: ArticleListAdapter,
    context: Context,
    listContext: FeedListContext,
    type: Int
) : OpinionLargeImageViewHolder(parent, listAdapter, context, listContext, type)

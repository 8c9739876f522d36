/*
 * Maps a feed list type to the matching opinion or repost view holder. Each of the fourteen
 * handled types gets a new holder built from the same parent, adapter, context, list context and
 * position. Any other type yields null, which OpinionFeedHooksImpl returns as its own result
 * without touching adapter state.
 */
package com.ss.android.application.app.opinions.init

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.app.opinions.feed.viewholder.OpinionCoverEditingViewHolder
import com.ss.android.application.app.opinions.feed.viewholder.OpinionFeedHolder
import com.ss.android.application.app.opinions.feed.viewholder.OpinionFourImageViewHolder
import com.ss.android.application.app.opinions.feed.viewholder.OpinionLargeImageViewHolder
import com.ss.android.application.app.opinions.feed.viewholder.OpinionNoImageViewHolder
import com.ss.android.application.app.opinions.feed.viewholder.OpinionRepostArticleViewHolder
import com.ss.android.application.app.opinions.feed.viewholder.OpinionRepostDeletedViewHolder
import com.ss.android.application.app.opinions.feed.viewholder.OpinionRepostDoubleImageViewHolder
import com.ss.android.application.app.opinions.feed.viewholder.OpinionRepostLargeImageViewHolder
import com.ss.android.application.app.opinions.feed.viewholder.OpinionRepostNoImageViewHolder
import com.ss.android.application.app.opinions.feed.viewholder.OpinionRepostTripleImageViewHolder
import com.ss.android.application.app.opinions.feed.viewholder.OpinionTripleImageViewHolder
import com.ss.android.application.app.opinions.feed.viewholder.RepostFourImageViewHolder
import com.ss.android.application.app.opinions.feed.viewholder.RepostForumViewHolder
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext

class OpinionViewHolderFactory {
    companion object {
        fun createViewHolder(viewType: Int, parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter, listContext: FeedListContext, position: Int)
                : ArticleFeedHolder? {
            // Only exact matches on these constants produce a holder. A type newly added to
            // ArticleListAdapter yields null until it gets a branch here.
            return  when (viewType) {
                // The first six branches cover original opinions by image layout or cover editing.
                // The rest cover reposts, including deleted reposts, reposted articles and forum
                // reposts.
                ArticleListAdapter.TYPE_OPINION_NO_IMAGE -> OpinionNoImageViewHolder(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.TYPE_OPINION_LARGE_IMAGE -> OpinionLargeImageViewHolder(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.TYPE_OPINION_COVER_EDITING -> OpinionCoverEditingViewHolder(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.TYPE_OPINION_TRIPLE_IMAGE -> OpinionTripleImageViewHolder(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.TYPE_OPINION_FOUR_IMAGE -> OpinionFourImageViewHolder(parent, listAdapter, context, listContext, position)
                // The double image type uses the general OpinionFeedHolder rather than a class
                // named for that layout.
                ArticleListAdapter.TYPE_OPINION_DOUBLE_IMAGE -> OpinionFeedHolder(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.TYPE_OPINION_REPOST_NO_IMAGE -> OpinionRepostNoImageViewHolder(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.TYPE_OPINION_REPOST_LARGE_IMAGE -> OpinionRepostLargeImageViewHolder(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.TYPE_OPINION_REPOST_DOUBLE_IMAGE -> OpinionRepostDoubleImageViewHolder(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.TYPE_OPINION_REPOST_TRIPLE_IMAGE -> OpinionRepostTripleImageViewHolder(parent, listAdapter, context, listContext, position)
                // TYPE_REPOST_FOUR_IMAGE and TYPE_REPOST_FORUM lack the OPINION prefix, yet they
                // are handled here as well, so the opinion hooks also build holders for them.
                ArticleListAdapter.TYPE_REPOST_FOUR_IMAGE -> RepostFourImageViewHolder(parent, listAdapter, context, listContext, position)
                // A deleted repost gets its own holder instead of falling through to null.
                ArticleListAdapter.TYPE_OPINION_REPOST_DELETED -> OpinionRepostDeletedViewHolder(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.TYPE_OPINION_REPOST_ARTICLE -> OpinionRepostArticleViewHolder(parent, listAdapter, context, listContext, position)
                ArticleListAdapter.TYPE_REPOST_FORUM -> RepostForumViewHolder(parent, listAdapter, context, listContext, position)
                else -> null
            }
        }
    }
}

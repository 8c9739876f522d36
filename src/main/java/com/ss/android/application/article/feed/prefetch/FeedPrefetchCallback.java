package com.ss.android.application.article.feed.prefetch;

import com.ss.android.application.article.feed.ArticleQuery;

/**
 * Receives the outcome of a prefetched feed load; FeedPrefetcher keeps the query as its result
 * only when success is true.
 */
public interface FeedPrefetchCallback {
    void onResult(boolean success, ArticleQuery query);
}

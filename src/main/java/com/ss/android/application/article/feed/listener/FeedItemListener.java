package com.ss.android.application.article.feed.listener;

import com.ss.android.application.article.feed.ArticleQuery;

/**
 * Callback that receives the ArticleQuery for a feed item.
 */
public interface FeedItemListener {

    void onFeedItem(ArticleQuery query);
}

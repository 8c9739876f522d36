package com.ss.android.application.article.feed;

/**
 * Given to a feed list by the page that hosts it: the name of the tab the feed shows under (its
 * events' source tab) and the page's index.
 */
public interface FeedInfoProvider {
    String getFeedTabName();

    int getFeedPageIndex();
}

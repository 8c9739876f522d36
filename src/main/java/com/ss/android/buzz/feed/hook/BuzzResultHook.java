package com.ss.android.buzz.feed.hook;

/**
 * A list's own cache of the raw feed response: ArticleFeedLoader serves the cached response when
 * there is one and stores a fresh one when the hook asks for it.
 */
public interface BuzzResultHook {
    boolean hasCache();

    String readCache();

    boolean shouldCache();

    void writeCache(String response);
}

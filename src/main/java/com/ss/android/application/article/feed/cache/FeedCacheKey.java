/*
 * Holds a public, mutable pairing of an integer index and a text label.
 */
package com.ss.android.application.article.feed.cache;

public class FeedCacheKey {
    public int index;
    public String label;

    public FeedCacheKey(int index, String label) {
        this.index = index;
        this.label = label;
    }
}

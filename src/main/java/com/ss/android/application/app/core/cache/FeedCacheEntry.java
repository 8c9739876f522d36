package com.ss.android.application.app.core.cache;

/** What the app keeps about a category's last refresh: when it was, and the tip shown for it. */
public class FeedCacheEntry {
    /** When the category was last refreshed (ms). */
    public long refreshTime;
    /** The category's status tip, shown above the list; empty for none. */
    public String tipText;
    /** How long the tip stays (s); 0 for the default. */
    public long tipDuration;
}

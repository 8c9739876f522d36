package com.ss.android.application.app.core.init;

/** Switches of this launch's init that the feed reads. */
public final class AppInitState {
    /** When set, ArticleFeedLoader reads the disk cache again instead of its last loaded result. */
    public static volatile boolean skipMemoryCache;

    private AppInitState() {
    }
}

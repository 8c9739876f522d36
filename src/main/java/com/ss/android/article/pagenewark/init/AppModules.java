package com.ss.android.article.pagenewark.init;

import com.ss.android.framework.feed.FeedProvider;

/** The app-wide modules the core chain sets up: the launcher feed's provider and its sync. */
public final class AppModules {
    public static FeedProvider feedProvider;
    public static FeedProvider.Sync feedSync;

    private AppModules() {
    }
}

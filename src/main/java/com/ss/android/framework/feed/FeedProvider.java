package com.ss.android.framework.feed;

import android.app.Application;

/** The app's feed as offered outside the app: a plugin set up once, and a sync that keeps it fresh. */
public interface FeedProvider {
    interface Plugin {
        void init(Application application);
    }

    interface Sync {
        void start();
    }

    Plugin getPlugin();

    Sync getSync();
}

package com.ss.android.framework.resource;

import android.content.Context;

import com.ss.android.application.app.core.init.FeedViewPreloader;
import com.ss.android.application.app.core.init.LayoutPreloader;
import com.ss.android.application.app.core.init.TabFeedViewPreloader;
import com.ss.android.application.app.core.init.ViewPreloader;

/**
 * The views the app inflates ahead of time during start (the home layout, the feed lists, feed
 * item views). release drops those not taken yet, once the home page they were made for goes away.
 */
public final class ResourceManager {
    private static volatile ResourceManager sInstance;

    private ResourceManager() {
    }

    public static ResourceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ResourceManager.class) {
                if (sInstance == null) {
                    sInstance = new ResourceManager();
                }
            }
        }
        return sInstance;
    }

    /** Drops the preloaded views nobody took. */
    public void release() {
        synchronized (LayoutPreloader.LOCK) {
            LayoutPreloader.preloadedView = null;
        }
        synchronized (FeedViewPreloader.LOCK) {
            FeedViewPreloader.preloadedView = null;
        }
        synchronized (TabFeedViewPreloader.LOCK) {
            TabFeedViewPreloader.preloadedView = null;
        }
        ViewPreloader.preloadedViews.clear();
    }
}

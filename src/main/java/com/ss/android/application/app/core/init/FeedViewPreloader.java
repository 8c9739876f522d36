package com.ss.android.application.app.core.init;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates the list layout of the home feed (page type 0) during start, so the feed fragment can take the view
 * (under LOCK, once) instead of inflating it.
 */
public final class FeedViewPreloader {
    public static final Object LOCK = new Object();
    public static View preloadedView;

    private FeedViewPreloader() {
    }

    public static void preload(Context context, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null, false);
        synchronized (LOCK) {
            preloadedView = view;
        }
    }
}

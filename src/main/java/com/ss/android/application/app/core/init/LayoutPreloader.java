package com.ss.android.application.app.core.init;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates the home page's layout during start, so the home fragment can take the view (under LOCK,
 * once) instead of inflating it.
 */
public final class LayoutPreloader {
    public static final Object LOCK = new Object();
    public static View preloadedView;

    private LayoutPreloader() {
    }

    public static void preload(Context context, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null, false);
        synchronized (LOCK) {
            preloadedView = view;
        }
    }
}

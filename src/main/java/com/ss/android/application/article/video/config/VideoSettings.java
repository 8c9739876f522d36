package com.ss.android.application.article.video.config;

import com.ss.android.application.app.core.AppCore;

/**
 * The video settings a detail page reads before it prepares its video.
 */
public class VideoSettings {
    private static final VideoSettings INSTANCE = new VideoSettings();

    private VideoSettings() {
    }

    public static VideoSettings getInstance() {
        return INSTANCE;
    }

    /** Video heads are loaded ahead of playback: the app's preload setting. */
    public boolean isPreloadEnabled() {
        return AppCore.getInstance().isPreloadEnabled();
    }
}

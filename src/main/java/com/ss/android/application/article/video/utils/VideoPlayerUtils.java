package com.ss.android.application.article.video.utils;

import android.view.ViewGroup;

/**
 * Helpers for a page's video player.
 */
public final class VideoPlayerUtils {
    private VideoPlayerUtils() {
    }

    /** Where a page's player sits: its inline container and the container it uses in fullscreen. */
    public static class VideoPlayerHolder {
        public ViewGroup inlineContainer;
        public ViewGroup fullscreenContainer;
    }
}

package com.ss.android.application.article.detail.event;

/**
 * Posted on the default EventBus when a detail page's video enters (isFullscreen true) or
 * leaves fullscreen.
 */
public class VideoFullscreenEvent {
    public final boolean isFullscreen;

    public VideoFullscreenEvent(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
    }
}

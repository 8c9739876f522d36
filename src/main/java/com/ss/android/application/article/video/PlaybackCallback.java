/*
 * Callback pair through which a listener is told that playback has started or paused.
 */
package com.ss.android.application.article.video;

public interface PlaybackCallback {
    void onPlaying();

    void onPaused();
}

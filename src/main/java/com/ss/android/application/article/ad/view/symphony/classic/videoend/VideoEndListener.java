/*
 * Callbacks a video-end view receives to show a close countdown and to choose which close control
 * is shown.
 */
package com.ss.android.application.article.ad.view.symphony.classic.videoend;

public interface VideoEndListener {
    void updateCountdown(long seconds);

    void setCloseVisible(boolean visible);
}

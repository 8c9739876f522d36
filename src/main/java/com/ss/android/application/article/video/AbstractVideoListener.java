package com.ss.android.application.article.video;

/**
 * No-op callbacks so subclasses override only the events they need.
 */
public abstract class AbstractVideoListener implements VideoProgressListener {
    @Override
    public void onProgress(float second) {}

    @Override
    public void onMessage(String message) {}

    @Override
    public void onSeekChanged(boolean isUserAction, float seekSecond) {}

    @Override
    public void onBufferProgress(float progressPer) {}

    @Override
    public void onFinished() {}
}

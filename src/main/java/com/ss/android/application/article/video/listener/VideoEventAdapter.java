/*
 * Gives empty bodies for ten VideoProgressListener callbacks, so a listener extending it overrides
 * only the events it reports and inherits no-ops for the rest. It stays abstract, so an instance
 * always comes from a subclass.
 */
package com.ss.android.application.article.video.listener;

import com.ss.android.application.article.video.VideoProgressListener;

/**
 * An ad video's stats listener that ignores every event; subclasses override the ones they
 * report.
 */
public abstract class VideoEventAdapter implements VideoProgressListener {
    @Override
    public void setPosition(String position) {}

    @Override
    public void onPlayStart(float volume) {}

    @Override
    public void onAutoPlayStart(float volume) {}

    @Override
    public void onMuteChanged(boolean muted, float volume) {}

    @Override
    public void onSeek() {}

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void onComplete() {}

    @Override
    public void onRelease() {}

    @Override
    public void onReplay() {}
}

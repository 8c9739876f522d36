/*
 * Supplies empty bodies for five VideoProgressListener callbacks, so a subclass overrides only the
 * events it needs.
 */
package com.ss.android.application.article.video;

public abstract class AbstractVideoListener implements VideoProgressListener {
    @Override
    public void onPlayStart(float volume) {}

    @Override
    public void setPosition(String position) {}

    @Override
    public void onMuteChanged(boolean muted, float volume) {}

    @Override
    public void onAutoPlayStart(float volume) {}

    @Override
    public void onSeek() {}
}

package com.ss.android.application.article.feed.holder.scroll;

/** A feed row that does deferred work (autoplay, preload) once the list stops scrolling. */
public interface IdleAwareHolder {
    boolean shouldHandleIdle();

    void handleIdle();
}

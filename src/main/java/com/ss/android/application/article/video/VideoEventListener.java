package com.ss.android.application.article.video;

/** Told when the player's view is taken off the screen (its list row scrolled away). */
public interface VideoEventListener {
    void onViewDetached();
}

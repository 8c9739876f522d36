package com.ss.android.application.article.video.event;

/** The channel editor was hidden (1) or shown (2); video playing under it pauses or resumes. */
public class CategoryVisibilityEvent {
    public final int visibility;

    public CategoryVisibilityEvent(int visibility) {
        this.visibility = visibility;
    }
}

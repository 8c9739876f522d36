package com.ss.android.application.app.state;

/** Posted when a detail page's comment list has been bound, with the number of rows it shows. */
public class DetailCommentLoadedEvent {
    public final int count;

    public DetailCommentLoadedEvent(int count) {
        this.count = count;
    }
}

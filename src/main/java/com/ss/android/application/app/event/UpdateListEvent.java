package com.ss.android.application.app.event;

/** Asks the feed showing category to clear its list and refresh it. */
public class UpdateListEvent {
    public final String category;

    public UpdateListEvent(String category) {
        this.category = category;
    }
}

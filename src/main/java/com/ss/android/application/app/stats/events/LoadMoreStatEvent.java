package com.ss.android.application.app.stats.events;

/** More items were loaded at the end of a feed list. */
public class LoadMoreStatEvent extends RefreshStatEvent {
    public LoadMoreStatEvent() {
        super("stream_load_more");
    }
}

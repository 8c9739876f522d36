package com.ss.android.application.article.category.event;

/** Tells the home page its category header may move; with waitForData it moves once the list's data arrives. */
public class HeaderMoveEvent {
    public final boolean waitForData;

    public HeaderMoveEvent(boolean waitForData) {
        this.waitForData = waitForData;
    }
}

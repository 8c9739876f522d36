package com.ss.android.application.article.detail;

/** Posted when an article's favourite state changes: its item id and whether it is now favoured. */
public class FavorClickEvent {
    public final long itemId;
    public final boolean favored;

    public FavorClickEvent(long itemId, boolean favored) {
        this.itemId = itemId;
        this.favored = favored;
    }
}

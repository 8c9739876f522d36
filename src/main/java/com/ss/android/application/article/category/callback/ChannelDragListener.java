package com.ss.android.application.article.category.callback;

public interface ChannelDragListener {
    /** Moves the channel dragged from one row to another. */
    void moveItem(int fromPosition, int toPosition, String category);
}

/*
 * Reports the first visible position of a horizontal list to onVisibleItemChanged, once per
 * change, reading it from the layout manager on each scroll callback.
 */
package com.ss.android.application.article.feed.holder.multiitem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Tells when the first visible item of a horizontal multi-item card changes as it scrolls. */
public abstract class MultiItemScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    /**
     * Starts at NO_POSITION, so the first scroll that finds a visible item reports it.
     */
    private int firstVisibleItem = RecyclerView.NO_POSITION;

    public MultiItemScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int first = layoutManager.findFirstVisibleItemPosition();
        // An empty list yields NO_POSITION and is not reported; the last reported value stays.
        if (first != RecyclerView.NO_POSITION && first != firstVisibleItem) {
            firstVisibleItem = first;
            onVisibleItemChanged(first);
        }
    }

    public abstract void onVisibleItemChanged(int firstVisibleItem);
}

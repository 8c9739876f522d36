package com.ss.android.uilib.recyclerview;

/**
 * A view holder that holds resources (players, image requests, listeners) to let go when its
 * list is torn down.
 */
public interface ReleasableViewHolder {
    void release();
}

package com.ss.android.uilib.recyclerview;

/** A list row told when its cell is unbound and when its view is recycled. */
public interface RecycleAware {
    void onUnbind();

    void onRecycled();
}

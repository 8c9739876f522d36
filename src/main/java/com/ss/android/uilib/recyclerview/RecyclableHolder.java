package com.ss.android.uilib.recyclerview;

/** A list holder told when its row leaves the window and when its view is recycled. */
public interface RecyclableHolder {
    void onViewRecycled();

    void onViewDetached();
}

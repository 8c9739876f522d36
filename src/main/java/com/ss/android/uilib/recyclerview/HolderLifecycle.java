package com.ss.android.uilib.recyclerview;

/** A list holder told when its list's views are destroyed, to release what it holds. */
public interface HolderLifecycle {
    void onViewDestroyed();
}

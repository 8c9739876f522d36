package com.ss.android.uilib.recyclerview;

/** A list row told when its list is destroyed, to release what it holds. */
public interface RecyclerItemLifecycle {
    void onDestroy();
}

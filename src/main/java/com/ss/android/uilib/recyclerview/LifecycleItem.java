package com.ss.android.uilib.recyclerview;

/** A list row told when it comes on screen, leaves it, and is recycled. */
public interface LifecycleItem {
    void onVisible();

    void onInvisible();

    void onRecycle();
}

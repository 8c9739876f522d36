package com.ss.android.uilib.recyclerview;

import android.view.View;

/** A list row told when it is shown and when it leaves for the recycler; it may pin a view (a playing video's). */
public interface RecyclerItemCallback {
    View getPinView();

    void onShown();

    void onMovedToRecycle();
}

/*
 * Subclasses SwipeRefreshLayout, adding nothing; its only constructor is the (Context,
 * AttributeSet) one that layout inflation calls.
 */
package com.ss.android.uilib.feed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** The app's pull-to-refresh layout. */
public class SwipeRefreshLayoutCustom extends SwipeRefreshLayout {
    public SwipeRefreshLayoutCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

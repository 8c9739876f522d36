package com.ss.android.lockscreen.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager of lock screen cards. */
public class FeedViewPager extends ViewPager {
    public FeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lays the pages out again after the cards changed, so the page transformer runs over them. */
    public void refresh() {
        requestLayout();
        invalidate();
    }
}

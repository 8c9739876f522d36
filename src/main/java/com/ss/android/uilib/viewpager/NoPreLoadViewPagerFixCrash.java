package com.ss.android.uilib.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Drops the touch events the pager rejects with IllegalArgumentException ("pointerIndex out of range"
 * after a pinch) instead of crashing.
 */
public class NoPreLoadViewPagerFixCrash extends NoPreLoadViewPager {
    public NoPreLoadViewPagerFixCrash(Context context) {
        super(context);
    }

    public NoPreLoadViewPagerFixCrash(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}

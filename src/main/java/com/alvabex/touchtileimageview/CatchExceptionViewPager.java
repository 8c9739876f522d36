package com.alvabex.touchtileimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Drops the touch events ViewPager rejects with "pointerIndex out of range" after a pinch.
 */
public class CatchExceptionViewPager extends FixScrollJumpViewPager {
    public CatchExceptionViewPager(Context context) {
        super(context);
    }

    public CatchExceptionViewPager(Context context, AttributeSet attrs) {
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

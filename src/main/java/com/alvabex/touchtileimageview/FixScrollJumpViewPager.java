package com.alvabex.touchtileimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that leaves multi-finger gestures to its pages, so a pinch on an image does not turn
 * the page.
 */
public class FixScrollJumpViewPager extends ViewPager {
    public FixScrollJumpViewPager(Context context) {
        super(context);
    }

    public FixScrollJumpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getPointerCount() <= 1 && super.onInterceptTouchEvent(ev);
    }
}

package com.ss.android.uilib.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * A sliding pane layout whose side slip a child can switch off, so a view that drags sideways (a video's
 * seek gesture, a pager) keeps its touches while it needs them.
 */
public class PagerEnabledSlidingPaneLayout extends SlidingPaneLayout {
    private boolean prohibitSideslip;

    public PagerEnabledSlidingPaneLayout(Context context) {
        super(context);
    }

    public PagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setProhibitSideslip(boolean prohibit) {
        prohibitSideslip = prohibit;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !prohibitSideslip && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !prohibitSideslip && super.onTouchEvent(ev);
    }
}

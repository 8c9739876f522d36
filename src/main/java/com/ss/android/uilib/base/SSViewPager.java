package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The app's view pager. */
public class SSViewPager extends ViewPager {
    public SSViewPager(Context context) {
        super(context);
    }

    public SSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 2: the pager leaves drags to its children (it still pages where they take none); 0: as any pager. */
    private int interceptType;

    public void setInterceptType(int type) {
        interceptType = type;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        return interceptType != 2 && super.onInterceptTouchEvent(ev);
    }
}

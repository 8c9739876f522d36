package com.ss.android.uilib.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that keeps only the pages next to the one shown, with its own page-change listener type.
 */
public class NoPreLoadViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public NoPreLoadViewPager(Context context) {
        super(context);
    }

    public NoPreLoadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.ss.android.uilib.tablayout.listener;

/**
 * Told when a tab of a SlidingTabLayout is tapped: a new one (selected) or the current one again.
 */
public interface OnTabSelectListener {
    void onTabSelected(int position);

    void onTabReselected(int position);
}

package com.ss.android.lockscreen.views;

/**
 * Drags on a SwipeView. Vertical drags give offsets in pixels (up positive); drags that began on
 * the swipe tip run sideways and give their horizontal distance with isOffsetPercentage set.
 */
public interface SwipeVerticalListener {
    void onSwipe(boolean isUp, int offset, boolean isOffsetPercentage);

    void onRelease(boolean isUp, boolean isRight, float offset, boolean isOffsetPercentage);
}

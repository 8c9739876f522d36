/*
 * Turns touches into swipe callbacks. onInterceptTouchEvent watches each gesture from its down
 * point and takes it from the children once it passes the touch slop: vertically by default, or
 * sideways when canSlideHorizontally is set. onTouchEvent then measures each move and the release
 * against that down point and reports them to the listener, with up as the positive vertical
 * direction. reset clears sideways mode and the drag flag for the next gesture.
 */
package com.ss.android.lockscreen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The lock screen's sliding area: takes drags past the touch slop from its children and reports
 * them to its listener (see SwipeVerticalListener).
 */
public class SwipeView extends FrameLayout {
    private final int touchSlop;
    private SwipeVerticalListener listener;
    private boolean canSlideHorizontally;
    private boolean dragging;
    private float downX;
    private float downY;

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeViewVerticalListener(SwipeVerticalListener listener) {
        this.listener = listener;
    }

    public void setCanSlideHorizontally(boolean can) {
        canSlideHorizontally = can;
    }

    public void reset() {
        canSlideHorizontally = false;
        dragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            // Sideways mode needs only horizontal travel past the slop. Otherwise the move must
            // pass the slop vertically and be more vertical than horizontal. With a slop of 8, dx
            // 5 and dy 20 intercepts, but dx 30 and dy 20 does not.
            dragging = canSlideHorizontally ? dx > touchSlop : dy > touchSlop && dy > dx;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // Computed as down y minus current y, so moving the finger up gives a positive value.
        float dy = downY - ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    if (canSlideHorizontally) {
                        listener.onSwipe(false, (int) Math.abs(dx), true);
                    } else {
                        listener.onSwipe(dy > 0, (int) dy, false);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    if (canSlideHorizontally) {
                        // In sideways mode isUp is always true, and isRight gives the direction of
                        // the drag.
                        listener.onRelease(true, dx > 0, Math.abs(dx), true);
                    } else {
                        listener.onRelease(dy > 0, dx > 0, Math.abs(dy), false);
                    }
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}

package com.ss.android.application.article.feed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Set on a list: once a touch has moved farther than the touch slop (a drag, not a tap), the soft
 * keyboard is hidden. The touch is never consumed, so the list still scrolls and taps still click.
 */
public class TouchSlopListener implements View.OnTouchListener {
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public TouchSlopListener(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop)) {
                    dragging = true;
                    InputMethodManager imm =
                            (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
}

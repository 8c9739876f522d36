/*
 * Reports taps that land outside every registered view. The caller feeds each MotionEvent to
 * onTouchEvent: the down event stores its raw screen position, and the up event measures the
 * straight-line distance to the up position and compares it with the system's scaled touch slop.
 * The listener fires only when that distance is under the slop and the up point lies outside all
 * tracked views.
 */
package com.ss.android.application.article.ad.view.basic;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Detects taps that do not land on any of the tracked views.
 */
public class TouchDetector {

    private static final String TAG = "TouchDetector";

    /**
     * Views added through addView, in insertion order and never removed; null entries are accepted
     * and skipped during hit testing.
     */
    private List<View> views;
    private Context context;
    private float downX;
    private float downY;
    private float upX;
    private float upY;

    private OnTapListener listener;

    public interface OnTapListener {
        void onTap();
    }

    public TouchDetector(Context context) {
        views = new ArrayList<>();
        this.context = context;
    }

    public void setListener(OnTapListener listener) {
        this.listener = listener;
    }

    public void addView(View view) {
        views.add(view);
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are used, so a tap is judged from the last down and the
     * following up, whatever moves came between.
     */
    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                Logger.debug(TAG, "Action down");
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getRawX();
                upY = event.getRawY();
                // This is the Euclidean distance in raw pixels; e.g. down at (100,100) and up at
                // (103,104) gives 5, which counts as a tap when the scaled slop is above 5.
                double slop = Math.sqrt(Math.abs(downX - upX) * Math.abs(downX - upX) + Math.abs(downY - upY) * Math
                        .abs(downY - upY));
                Logger.debug(TAG, "Action up");
                // Only the up point is hit-tested, so a tap that starts on a tracked view but ends
                // just outside it still fires.
                if (slop < ViewConfiguration.get(context).getScaledTouchSlop() && !isPointInViews(upX, upY)) {
                    if (listener != null) {
                        listener.onTap();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks whether the point lies inside the on-screen bounds of any tracked view.
     */
    private boolean isPointInViews(float px, float py) {
        // One buffer is reused for every view; getLocationOnScreen overwrites it with that view's
        // top-left x and y.
        int[] locations = new int[2];
        for (View view : views) {
            if (view != null) {
                view.getLocationOnScreen(locations);

                // The comparisons are strict, so a point on an edge counts as outside; e.g. a view
                // at x 10 with width 50 contains px only from just above 10 to just below 60.
                if (locations[0] < px && locations[0] + view.getWidth() > px
                        && locations[1] < py && locations[1] + view.getHeight() > py) {
                    return true;
                }
            }
        }
        return false;
    }
}

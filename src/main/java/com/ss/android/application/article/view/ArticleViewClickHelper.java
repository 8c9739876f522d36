package com.ss.android.application.article.view;

import android.view.View;

/**
 * Tells one tap from two on a feed cell: a tap waits doubleClickDelay for a second one, then
 * counts as a single click; a second tap in time counts as a double click instead.
 */
public abstract class ArticleViewClickHelper implements View.OnClickListener {
    /** The view whose taps this helper watches. */
    public View clickTarget;
    private long doubleClickDelay = 300;
    private View pendingView;
    private final Runnable singleClick = new Runnable() {
        @Override
        public void run() {
            View view = pendingView;
            pendingView = null;
            if (view != null) {
                onSingleClick(view);
            }
        }
    };

    public void attachTo(View view) {
        clickTarget = view;
    }

    public void setDoubleClickDelay(long delayMillis) {
        doubleClickDelay = delayMillis;
    }

    @Override
    public void onClick(View view) {
        if (interceptClick(view)) {
            return;
        }
        if (pendingView == view) {
            view.removeCallbacks(singleClick);
            pendingView = null;
            onDoubleClick(view);
            return;
        }
        pendingView = view;
        view.postDelayed(singleClick, doubleClickDelay);
    }

    protected abstract void onSingleClick(View view);

    /** Returns whether the double click was handled. */
    protected abstract boolean onDoubleClick(View view);

    protected boolean interceptClick(View view) {
        return false;
    }
}

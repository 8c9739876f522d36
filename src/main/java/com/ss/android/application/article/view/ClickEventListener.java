package com.ss.android.application.article.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that tells its subclass whether a click came too soon after the previous one
 * on the same listener (a double tap or a bounce); callers drop such clicks.
 */
public abstract class ClickEventListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 500;
    private long lastClickTime;

    /**
     * @param repeated true when the click came within MIN_CLICK_INTERVAL of the previous one.
     */
    public abstract void onClick(View v, boolean repeated);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        boolean repeated = lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        onClick(v, repeated);
    }
}

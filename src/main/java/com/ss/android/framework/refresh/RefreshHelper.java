package com.ss.android.framework.refresh;

import android.os.SystemClock;

/**
 * Keeps when a list was last refreshed and how many times, for the owner that asks to refresh.
 */
public class RefreshHelper {
    private long lastRefreshTime;
    private int refreshCount;

    public void refresh() {
        lastRefreshTime = SystemClock.elapsedRealtime();
        refreshCount++;
    }

    /** elapsedRealtime of the last refresh, 0 before the first. */
    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public int getRefreshCount() {
        return refreshCount;
    }
}

package com.ss.android.framework.page;

import android.os.SystemClock;
import android.util.Log;

/** Logs the steps of a page's start and how long a timed step took since start(). */
public final class PageLogger {
    private static final String TAG = "PageLogger";
    private static long startTime;

    private PageLogger() {
    }

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void log(String step) {
        Log.d(TAG, step);
    }

    public static void end(String step) {
        Log.d(TAG, step + " " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}

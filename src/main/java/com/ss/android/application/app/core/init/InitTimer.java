package com.ss.android.application.app.core.init;

/** When the Application's SDK init began (ms). */
public final class InitTimer {
    public static volatile long startTime;

    private InitTimer() {
    }
}

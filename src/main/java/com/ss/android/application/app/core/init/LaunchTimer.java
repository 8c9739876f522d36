package com.ss.android.application.app.core.init;

/** Times relative to the start of this launch (StartupState.launchTime), in ms. */
public final class LaunchTimer {
    private LaunchTimer() {
    }

    /** A wall-clock time (ms) as ms since the launch began. */
    public static long toLaunchElapsed(long timeMillis) {
        return timeMillis - StartupState.launchTime;
    }

    public static long currentLaunchElapsed() {
        return toLaunchElapsed(System.currentTimeMillis());
    }
}

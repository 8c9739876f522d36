package com.ss.android.application.app.core;

/**
 * Build switches of the main page: exitOnBack leaves on the first back press (no hint), and
 * killProcessOnExit ends the process once the main page has exited; hideControlsOnPause keeps a
 * paused video's controls hidden (they show by default).
 */
public final class AppFlags {
    public static boolean exitOnBack = false;
    public static boolean killProcessOnExit = false;
    public static boolean hideControlsOnPause = false;

    private AppFlags() {
    }
}

package com.ss.android.application.app.core;

/**
 * Build switches of the main page: exitOnBack leaves on the first back press (no hint), and
 * killProcessOnExit ends the process once the main page has exited.
 */
public final class AppFlags {
    public static boolean exitOnBack = false;
    public static boolean killProcessOnExit = false;

    private AppFlags() {
    }
}

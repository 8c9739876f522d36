package com.ss.android.launch;

/**
 * Launch state: whether the first page has been shown in this process.
 */
public class LaunchMonitor {

    private static final LaunchMonitor sInstance = new LaunchMonitor();

    public volatile boolean pageShown;

    public static LaunchMonitor getInstance() {
        return sInstance;
    }
}

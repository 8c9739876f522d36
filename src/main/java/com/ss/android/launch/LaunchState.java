package com.ss.android.launch;

/** Whether a page of this process has reached onResume. */
public class LaunchState {
    private static final LaunchState INSTANCE = new LaunchState();

    public volatile boolean resumed;

    public static LaunchState getInstance() {
        return INSTANCE;
    }
}

package com.ss.android.launch;

/** The time (ms) the main process finished creating the application. */
public class StartupTimer {
    private static final StartupTimer INSTANCE = new StartupTimer();
    private volatile long markTime;

    public static StartupTimer getInstance() {
        return INSTANCE;
    }

    public void mark(long time) {
        markTime = time;
    }
}

package com.ss.android.application.app.core.init;

/** Whether the app's init has finished; the feed prefetch runs only before that. */
public final class AppInitHelper {
    private static final AppInitHelper INSTANCE = new AppInitHelper();

    private volatile boolean initialized;

    private AppInitHelper() {
    }

    public static AppInitHelper getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}

package com.ss.android.application.app.core.init;

/**
 * Process state filled in as the app starts: whether the server settings are loaded, the values
 * they carried, and the current push switch.
 */
public class InitManager {
    private static final InitManager sInstance = new InitManager();

    public volatile int allowSettingsNotifyEnable = 1;
    private volatile boolean mSettingsLoaded;
    private volatile boolean mNotifyEnabled = true;

    public static InitManager getInstance() {
        return sInstance;
    }

    public boolean isSettingsLoaded() {
        return mSettingsLoaded;
    }

    public void setSettingsLoaded(boolean loaded) {
        mSettingsLoaded = loaded;
    }

    public void setNotifyEnabled(boolean enabled) {
        mNotifyEnabled = enabled;
    }
}

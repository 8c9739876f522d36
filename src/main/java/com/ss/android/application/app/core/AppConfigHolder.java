package com.ss.android.application.app.core;

/** App-wide switches from the server settings. */
public class AppConfigHolder {
    private static final AppConfigHolder INSTANCE = new AppConfigHolder();

    /** Whether a double tap on a feed item diggs it; off until the settings turn it on. */
    public boolean doubleTapDiggEnabled;

    /** How long (ms) a video's "double tap to like" tip stays up. */
    public int doubleTapTipDuration = 3000;

    public static AppConfigHolder getInstance() {
        return INSTANCE;
    }

    public boolean isDoubleTapDiggEnabled() {
        return doubleTapDiggEnabled;
    }

    public int getDoubleTapTipDuration() {
        return doubleTapTipDuration;
    }
}

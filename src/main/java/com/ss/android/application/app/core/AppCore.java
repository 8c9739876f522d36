package com.ss.android.application.app.core;

/**
 * The app's core runtime settings.
 */
public class AppCore {
    private static final AppCore sInstance = new AppCore();

    /** 0 system player, 1 ijk native player, 2 engine player. */
    private int mDefaultMediaplayerType = 2;
    private boolean mMediaplayerSwitchOn;

    public static AppCore getInstance() {
        return sInstance;
    }

    public int getDefaultMediaplayerType() {
        return mDefaultMediaplayerType;
    }

    public boolean isMediaplayerSwitchOn() {
        return mMediaplayerSwitchOn;
    }
}

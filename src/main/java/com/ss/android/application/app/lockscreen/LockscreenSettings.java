package com.ss.android.application.app.lockscreen;

import android.content.Context;

import com.ss.android.lockscreen.LockScreenManager;

/**
 * The app's hooks into the lock screen: set up at launch, and re-applied after the server settings.
 */
public class LockscreenSettings {
    public static void init(Context context) {
        LockScreenManager.getInstance().init(context);
        LockScreenManager.getInstance().applySettings();
    }

    /** Whether the lock screen is on (the manager started and the setting is on). */
    public static boolean isLockscreenEnabled() {
        return LockScreenManager.getInstance().isEnabled();
    }

    public static void onSettingsUpdated() {
        if (LockScreenManager.getInstance().getContext() != null) {
            LockScreenManager.getInstance().applySettings();
        }
    }
}

package com.ss.android.application.app.lockscreen;

/**
 * The lock screen's settings hook, told after the server settings are applied.
 */
public class LockscreenSettings {
    private static volatile long sLastUpdateTime;

    public static void onSettingsUpdated() {
        sLastUpdateTime = System.currentTimeMillis();
    }
}

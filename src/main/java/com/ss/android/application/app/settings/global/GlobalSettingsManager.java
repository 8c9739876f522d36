/*
 * Applies the server settings to process-wide state: copies the notify switch into InitManager
 * when the settings carry it, then marks the settings as loaded.
 */
package com.ss.android.application.app.settings.global;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.core.init.InitManager;

/**
 * Process-wide switches of the server settings; marks the settings as loaded.
 */
public class GlobalSettingsManager {
    private static final GlobalSettingsManager sInstance = new GlobalSettingsManager();

    public static GlobalSettingsManager getInstance() {
        return sInstance;
    }

    public void applySettings(AppSettings settings) {
        // A null switch leaves InitManager's current value in place, but the loaded flag below is
        // set either way.
        if (settings.allowSettingsNotifyEnable != null) {
            InitManager.getInstance().allowSettingsNotifyEnable = settings.allowSettingsNotifyEnable;
        }
        InitManager.getInstance().setSettingsLoaded(true);
    }
}

package com.ss.android.application.app.notify.settings;

import android.content.Context;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.core.BaseApplication;

/**
 * Keeps the server's notify switch in the "app_setting" prefs, where it is read on the next cold
 * start before settings load.
 */
public class NotifySettingsManager {
    private static final NotifySettingsManager sInstance = new NotifySettingsManager();

    public static NotifySettingsManager getInstance() {
        return sInstance;
    }

    public void applySettings(AppSettings settings) {
        if (settings.allowSettingsNotifyEnable != null) {
            BaseApplication.getInstance().getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit()
                    .putInt("allow_settings_notify_enable", settings.allowSettingsNotifyEnable).apply();
        }
    }
}

/*
 * Keeps one shared instance whose applySettings passes the GCM token upload interval from a
 * settings object to AppCore.
 */
package com.ss.android.application.app.core.settings;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.AppSettings;

/**
 * Hands the core runtime values of the server settings to AppCore.
 */
public class CoreSettingsManager {
    private static final CoreSettingsManager sInstance = new CoreSettingsManager();

    public static CoreSettingsManager getInstance() {
        return sInstance;
    }

    public void applySettings(AppSettings settings) {
        // When the interval is null, AppCore is not called and keeps whatever interval it already
        // had.
        if (settings.uploadGcmTokenInterval != null) {
            AppCore.getInstance().setGcmTokenUploadInterval(settings.uploadGcmTokenInterval);
        }
    }
}

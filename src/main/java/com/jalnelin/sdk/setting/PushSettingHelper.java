/*
 * Passes one AppSettings object to the core, job, notify, global and push settings holders in
 * turn, then tells the lockscreen settings that an update happened; each receiver reads its own
 * fields from the same object.
 */
package com.jalnelin.sdk.setting;

import com.jalnelin.job.JobModel;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.core.settings.CoreSettingsManager;
import com.ss.android.application.app.settings.global.GlobalSettingsManager;
import com.ss.android.application.app.lockscreen.LockscreenSettings;
import com.ss.android.application.app.notify.settings.NotifySettingsManager;

public class PushSettingHelper {

    public static void fromAppSetting(AppSettings appSettings) {
        CoreSettingsManager.getInstance().applySettings(appSettings);
        JobModel.getInstance().fromAppSetting(appSettings);
        NotifySettingsManager.getInstance().applySettings(appSettings);
        GlobalSettingsManager.getInstance().applySettings(appSettings);
        PushSettingModel.getInstance().fromAppSetting(appSettings);
        // Runs only after all five holders above have taken the new values; an exception from any
        // earlier call skips it and every call after the failing one.
        LockscreenSettings.onSettingsUpdated();
    }
}

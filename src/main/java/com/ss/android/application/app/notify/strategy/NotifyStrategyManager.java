package com.ss.android.application.app.notify.strategy;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.notify.settings.NotifySettingsManager;

/** After launch, the notify switch is applied again from the settings the app holds now. */
public final class NotifyStrategyManager {
    private static final NotifyStrategyManager sInstance = new NotifyStrategyManager();

    public static NotifyStrategyManager getInstance() {
        return sInstance;
    }

    public void refresh() {
        NotifySettingsManager.getInstance().applySettings(AppCore.getInstance().getAppSettings());
    }
}

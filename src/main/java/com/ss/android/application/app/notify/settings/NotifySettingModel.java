/*
 * Singleton holding notification flags persisted in the notify_setting preferences. It holds one
 * flag, isGcmTokenUploaded, which is false until it is set.
 */
package com.ss.android.application.app.notify.settings;

import com.ss.android.framework.sharedpref.ObservableHolder;

/**
 * Notification state kept in the "notify_setting" prefs.
 */
public class NotifySettingModel extends ObservableHolder {
    private static final NotifySettingModel sInstance = new NotifySettingModel();

    public SharePrefBoolean isGcmTokenUploaded = new SharePrefBoolean("is_gcm_token_uploaded", false);

    public static NotifySettingModel getInstance() {
        return sInstance;
    }

    @Override
    protected String getPrefName() {
        return "notify_setting";
    }
}

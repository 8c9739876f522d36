package com.ss.android.application.app.core.callback;

/** Told when newly fetched server settings have been applied. */
public interface AppSettingsListener {
    void onAppSettingsChanged();
}

package com.ss.android.framework.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.application.app.core.BaseApplication;

/**
 * The instant-view switch of the settings screen, kept in prefs "instant_view_settings".
 */
public class InstantViewSettings {
    private static final InstantViewSettings INSTANCE = new InstantViewSettings();

    public static InstantViewSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences("instant_view_settings", Context.MODE_PRIVATE);
    }

    public boolean isInstantViewOn() {
        return prefs().getBoolean("instant_view_on", true);
    }

    public void setInstantViewOn(boolean on) {
        prefs().edit().putBoolean("instant_view_on", on).apply();
    }

    /** The push switch, kept beside the instant-view switch for the settings screen. */
    public void setPushEnabled(boolean enabled) {
        prefs().edit().putBoolean("push_enabled", enabled).apply();
    }

    /** The switch is the device's, not the account's: a sign-in or sign-out leaves it as it is. */
    public void onLoginChanged(boolean isLogin) {
    }
}

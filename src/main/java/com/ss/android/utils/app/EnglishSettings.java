package com.ss.android.utils.app;

import android.content.SharedPreferences;

import com.ss.android.application.app.core.BaseApplication;

/**
 * The settings screen's "switch to English" choice, kept in prefs "english_settings"; the locale
 * is reapplied after it changes.
 */
public class EnglishSettings {
    private static final EnglishSettings INSTANCE = new EnglishSettings();

    public static EnglishSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences("english_settings", 0);
    }

    public boolean isSwitchedToEnglish() {
        return prefs().getBoolean("switched_to_english", false);
    }

    public void setSwitchedToEnglish(boolean switched) {
        prefs().edit().putBoolean("switched_to_english", switched).apply();
    }
}

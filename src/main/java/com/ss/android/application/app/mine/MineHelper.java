package com.ss.android.application.app.mine;

import android.app.Activity;

import com.ss.android.utils.app.AppLocaleManager;

/**
 * Settings state that the main page needs before it draws: the display language picked in the
 * settings (SettingFragment's language and English switches) is applied to the activity.
 */
public final class MineHelper {
    private MineHelper() {
    }

    public static void initState(Activity activity) {
        if (activity == null) {
            return;
        }
        AppLocaleManager.applyLocale(activity);
    }
}

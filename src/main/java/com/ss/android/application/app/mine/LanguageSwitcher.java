package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.Intent;

import com.ss.android.utils.app.AppLocaleManager;

import java.util.Locale;

/**
 * Applies a newly picked display language: the app's locale is set and the app restarts from its
 * launch activity in a cleared task, so every page is rebuilt in the new language.
 */
public final class LanguageSwitcher {
    private LanguageSwitcher() {
    }

    public static void onLanguageChanged(Context context, Locale locale) {
        if (context == null || locale == null) {
            return;
        }
        AppLocaleManager.setLocale(locale);
        AppLocaleManager.applyLocale(context.getApplicationContext());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            Intent restart = Intent.makeRestartActivityTask(launch.getComponent());
            restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(restart);
        }
    }
}

package com.ss.android.framework.locale;

import android.content.Context;

import com.ss.android.utils.app.AppLocaleManager;

/**
 * The app's display language, as AppLocaleManager keeps it.
 */
public final class LocaleManager {
    private LocaleManager() {
    }

    /** Shows the context's resources in the app's language; a null context is left alone. */
    public static void applyLocale(Context context) {
        if (context != null) {
            AppLocaleManager.applyLocale(context);
        }
    }

    /** The funny tab is titled "Status" for Indian users (the app's region is India). */
    public static boolean useStatusTitle() {
        return "IN".equalsIgnoreCase(AppLocaleManager.getLocale().getCountry());
    }
}

package com.ss.android.utils.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** The app's display language, applied to each page's resources. */
public final class AppLocaleManager {
    private static volatile Locale locale;

    private static final AppLocaleManager INSTANCE = new AppLocaleManager();

    private AppLocaleManager() {
    }

    /** The manager as an object, for callers that hold one; it keeps no state of its own. */
    public static AppLocaleManager getInstance() {
        return INSTANCE;
    }

    /** Makes locale the app's language and shows the context's resources in it. */
    public void applyLocale(Context context, Locale l) {
        if (l != null) {
            setLocale(l);
        }
        if (context != null) {
            applyLocale(context);
        }
    }

    public static Locale getLocale() {
        if (locale != null) {
            return locale;
        }
        com.ss.android.framework.locale.LocaleProvider provider = AppEventDispatcher.getInstance().getLocaleProvider();
        return provider != null ? provider.getLocale() : Locale.getDefault();
    }

    /** The locale of the app's display language (as getLocale). */
    public static Locale getLanguageLocale() {
        return getLocale();
    }

    /** The locale of the device's region (the system's), which the app's display language may differ from. */
    public static Locale getRegionLocale() {
        return Locale.getDefault();
    }

    public static void setLocale(Locale l) {
        locale = l;
    }

    public static void applyLocale(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        if (!getLocale().equals(config.locale)) {
            config.setLocale(getLocale());
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}

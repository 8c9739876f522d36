package com.ss.android.buzz.app;

import com.ss.android.utils.app.AppLocaleManager;

/** The app-wide values the buzz module reads. */
public class ApplicationContextHolder {
    private static final ApplicationContextHolder sInstance = new ApplicationContextHolder();

    public static ApplicationContextHolder getInstance() {
        return sInstance;
    }

    /** The language of the app's current locale, e.g. "en". */
    public String languageCode() {
        return AppLocaleManager.getLocale().getLanguage();
    }
}

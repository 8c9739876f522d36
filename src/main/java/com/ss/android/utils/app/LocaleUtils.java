package com.ss.android.utils.app;

import java.util.Locale;

/** Locale names as the app's settings and server use them. */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /** "language_country" in lower case ("ko_kr"), or the language alone when there is no country. */
    public static String getLocaleTag(Locale locale) {
        String country = locale.getCountry();
        return (country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country).toLowerCase(Locale.ROOT);
    }

    /** Whether the app's locale is one the platform supports. */
    public static boolean isSupportedLocale() {
        return java.util.Arrays.asList(Locale.getAvailableLocales()).contains(AppLocaleManager.getLocale());
    }
}

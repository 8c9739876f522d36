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

    /** The locale of a tag as getLocaleTag writes it ("en_us", "ko"); the device's locale for none. */
    public static Locale toLocale(String tag) {
        if (tag == null || tag.isEmpty()) {
            return Locale.getDefault();
        }
        String[] parts = tag.split("[_-]", 2);
        return parts.length > 1 ? new Locale(parts[0], parts[1].toUpperCase(Locale.ROOT)) : new Locale(parts[0]);
    }

    /** The string resource naming the tag's language; 0 when the app has none for it. */
    public static int getLanguageNameRes(String tag) {
        if (tag == null || tag.isEmpty()) {
            return 0;
        }
        switch (toLocale(tag).getLanguage()) {
            case "en":
                return com.ss.android.article.whatshot.R.string.setting_label_english;
            default:
                return 0;
        }
    }

    /** Whether the app's locale is one the platform supports. */
    public static boolean isSupportedLocale() {
        return java.util.Arrays.asList(Locale.getAvailableLocales()).contains(AppLocaleManager.getLocale());
    }
}

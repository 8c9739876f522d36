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

    /** The tags of the languages the app offers (AppConfig.SUPPORTED_LOCALES, "en_us"...); none before it is set. */
    public static String[] getAvailableLocaleTags() {
        String[] tags = com.ss.android.article.pagenewark.AppConfig.SUPPORTED_LOCALES;
        return tags != null ? tags.clone() : new String[0];
    }

    /** The tag's language named in that language ("English", "Deutsch"). */
    public static String getDisplayName(String tag) {
        java.util.Locale locale = com.ss.android.utils.app.LocaleUtils.toLocale(tag);
        return locale.getDisplayLanguage(locale);
    }

    /**
     * The languages of the tags by name, in order, for a picker: each in its own language
     * (ownLanguage) or in the app's; a tag without a name is left out.
     */
    public static java.util.List<String> getLocaleNames(Context context, String[] tags, boolean ownLanguage) {
        java.util.List<String> names = new java.util.ArrayList<>();
        if (tags == null) {
            return names;
        }
        for (String tag : tags) {
            String name = ownLanguage ? getDisplayName(tag)
                    : com.ss.android.utils.app.LocaleUtils.toLocale(tag).getDisplayLanguage(AppLocaleManager.getLocale());
            if (name != null && !name.isEmpty()) {
                names.add(name);
            }
        }
        return names;
    }

    /** Makes the tag's locale the app's language and shows the context in it; from (the page that asked) is logged. */
    public static void switchLocale(Context context, String tag, String preTag, String from) {
        AppLocaleManager.setLocale(com.ss.android.utils.app.LocaleUtils.toLocale(tag));
        applyLocale(context);
        android.util.Log.i("LocaleManager", "locale " + preTag + " -> " + tag + " from " + from);
    }

    /** The funny tab is titled "Status" for Indian users (the app's region is India). */
    public static boolean useStatusTitle() {
        return "IN".equalsIgnoreCase(AppLocaleManager.getLocale().getCountry());
    }
}

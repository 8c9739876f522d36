package com.ss.android.utils.kit.string;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Not null, not empty and not only blanks. */
    public static boolean isValideString(String s) {
        return s != null && !s.trim().isEmpty();
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The uri's query parameter key; null when it has none (or the uri has no query part). */
    public static String getParameterString(android.net.Uri uri, String key) {
        if (uri == null || key == null) {
            return null;
        }
        try {
            return uri.getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    /** A time in milliseconds as the player shows it: 75000 gives "01:15" (AppCommonUtil.secondsToTimer of the seconds). */
    public static String milliSecondsToTimer(long milliSeconds) {
        return com.ss.android.common.util.AppCommonUtil.secondsToTimer((int) (Math.max(milliSeconds, 0) / 1000));
    }

    /** The text as a long; def when it is none. */
    public static long string2Long(String s, long def) {
        if (s == null) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}

package com.ss.android.application.article.article;

import java.util.Locale;

/** Short counts: 999, 1.2K, 3.4M. */
public final class NumberFormatter {
    private NumberFormatter() {
    }

    public static String format(long count) {
        if (count < 1000) {
            return String.valueOf(Math.max(count, 0));
        }
        if (count < 1000000) {
            return trim(count / 1000.0) + "K";
        }
        return trim(count / 1000000.0) + "M";
    }

    public static String format(android.content.Context context, long count) {
        return format(count);
    }

    private static String trim(double v) {
        String s = String.format(Locale.US, "%.1f", Math.floor(v * 10) / 10);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }
}

package com.ss.android.utils.app;

import android.util.Patterns;

/** Tells whether a piece of text is a web link. */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** True when the whole text is a web address, such as "https://example.com/a" or "example.com". */
    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text).matches();
    }
}

package com.ss.android.utils.app;

import android.text.TextUtils;

public class AppUtils {

    /** A local path or file: URI. */
    public static boolean isLocalFile(String path) {
        return !TextUtils.isEmpty(path) && (path.startsWith("/") || path.startsWith("file://"));
    }

    /** An http(s) URL or a local file. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || isLocalFile(url);
    }
}

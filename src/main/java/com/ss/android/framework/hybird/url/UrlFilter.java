package com.ss.android.framework.hybird.url;

import android.text.TextUtils;

/** Sorts the URLs a page shows. */
public final class UrlFilter {
    private UrlFilter() {
    }

    /** Pages that load nothing from the network: empty, about:, file: and data: URLs. */
    public static boolean isSpecialUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("about:") || lower.startsWith("file:") || lower.startsWith("data:");
    }
}

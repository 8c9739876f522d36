package com.ss.android.framework.retrofit.util;

import android.net.Uri;

/**
 * Compares the parts of URLs that tell where a request goes.
 */
public final class UrlMatcher {
    private UrlMatcher() {
    }

    /** True when both have a host and it is the same (case aside). */
    public static boolean isSameHost(Uri a, Uri b) {
        return a != null && b != null && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost());
    }
}

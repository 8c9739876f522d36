package com.ss.android.utils.webview;

/** Whether the pages' WebViews report their impressions (set by the page that creates one). */
public final class WebViewHelper {
    private static volatile boolean impressionEnabled;

    private WebViewHelper() {
    }

    public static void impressionView(boolean enabled) {
        impressionEnabled = enabled;
    }

    public static boolean isImpressionEnabled() {
        return impressionEnabled;
    }
}

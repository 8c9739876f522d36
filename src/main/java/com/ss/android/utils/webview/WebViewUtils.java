/*
 * Null WebViews are skipped. Any exception from onResume or onPause is caught and dropped, so a
 * page's lifecycle callback does not throw from here.
 */
package com.ss.android.utils.webview;

import android.webkit.WebView;

/** A page's WebView follows the page's resume and pause. */
public final class WebViewUtils {
    private WebViewUtils() {
    }

    public static void resume(WebView webView) {
        if (webView != null) {
            try {
                webView.onResume();
            } catch (Exception e) {
                // destroyed
            }
        }
    }

    public static void pause(WebView webView) {
        if (webView != null) {
            try {
                webView.onPause();
            } catch (Exception e) {
                // destroyed
            }
        }
    }
}

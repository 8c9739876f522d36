package com.ss.android.framework.hybird;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

/** Pausing and destroying a page's WebView safely (a WebView may already be torn down). */
public final class CityApi {
    private CityApi() {
    }

    /** A finishing page stops its load when it is paused. */
    public static void pauseWebView(Activity activity, WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            if (activity != null && activity.isFinishing()) {
                webView.stopLoading();
            }
        } catch (Exception e) {
            // a destroyed WebView throws; nothing left to pause
        }
    }

    /** Takes the WebView out of its parent and destroys it. */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            // already destroyed
        }
    }
}

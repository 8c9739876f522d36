package com.ss.android.application.app.core;

import android.content.Context;

import java.io.File;

/** Where the app keeps its files. */
public final class AppFeatureFlags {
    private AppFeatureFlags() {
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static File getCacheDir(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    public static File getDataDir(Context context) {
        return context.getFilesDir();
    }

    /** Debug entries show in debug builds only. */
    public static boolean isDebugEnabled() {
        return com.ss.android.framework.statistic.RegionChecker.isDebugEnabled();
    }

    /**
     * Loads url in the web view: with the referer (when given) and the app's display language as
     * Accept-Language (when overrideAcceptLanguage); initCookie lets the view keep cookies first.
     */
    public static void loadUrl(String url, android.webkit.WebView webView, String referer, boolean initCookie,
                               boolean overrideAcceptLanguage) {
        if (webView == null || url == null) {
            return;
        }
        if (initCookie) {
            android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        }
        java.util.Map<String, String> headers = new java.util.HashMap<>();
        if (referer != null && !referer.isEmpty()) {
            headers.put("Referer", referer);
        }
        if (overrideAcceptLanguage) {
            headers.put("Accept-Language", com.ss.android.utils.app.AppLocaleManager.getLocale().toLanguageTag());
        }
        if (headers.isEmpty()) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }

    /** Reports an event of a web page (eventName) from the page named tag, with the page's URL. */
    public static void logEvent(android.webkit.WebView webView, String tag, String eventName) {
        com.google.gson.JsonObject params = new com.google.gson.JsonObject();
        params.addProperty("tag", tag);
        if (webView != null) {
            params.addProperty("url", webView.getUrl());
        }
        com.ss.android.framework.retrofit.AppLogSender.send(eventName, params);
    }

    /** Whether a shared APK's injected info is read back and logged: in debug builds only. */
    public static boolean isApkInjectLogEnabled() {
        return isDebugEnabled();
    }

    /**
     * The user agent of webView, or the system's default web user agent when no view is given
     * ("" if WebView is unavailable).
     */
    public static String getUserAgent(Context context, android.webkit.WebView webView) {
        try {
            if (webView != null) {
                return webView.getSettings().getUserAgentString();
            }
            return android.webkit.WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            return "";
        }
    }

    /** The HTTP headers a web request of the app sends: its user agent and display language. */
    public static org.json.JSONObject getHttpHeaders(Context context, android.webkit.WebView webView) {
        org.json.JSONObject headers = new org.json.JSONObject();
        try {
            headers.put("User-Agent", getUserAgent(context, webView));
            headers.put("Accept-Language", com.ss.android.utils.app.AppLocaleManager.getLocale().toLanguageTag());
        } catch (org.json.JSONException ignored) {
            // put only throws for a null key.
        }
        return headers;
    }
}

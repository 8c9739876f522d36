package com.ss.android.framework.hybird.util;

import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helpers of the pages' JS bridges: running a script in a web view, calling a page's callback
 * with a result, and moving values between JSON and maps.
 */
public final class JsBridgeUtils {
    private static final String JAVASCRIPT_SCHEME = "javascript:";

    private JsBridgeUtils() {
    }

    /** The script as a url a web view runs: "javascript:" followed by the script. */
    public static String toJavascriptUrl(String script) {
        if (script == null) {
            return null;
        }
        return script.startsWith(JAVASCRIPT_SCHEME) ? script : JAVASCRIPT_SCHEME + script;
    }

    /** Runs a javascript: url in the web view on its thread; a null view or url does nothing. */
    public static void loadJavascript(final WebView webView, final String url) {
        if (webView == null || url == null) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    /** Calls the page's global function callback with the result (a JSON text) as its argument. */
    public static void invokeCallback(WebView webView, String callback, String result) {
        if (callback == null || callback.isEmpty()) {
            return;
        }
        String script = "window." + callback + "&&window." + callback + "(" + (result == null ? "null" : result) + ")";
        loadJavascript(webView, toJavascriptUrl(script));
    }

    /** The query parameter of the uri, or the default when it is missing or empty. */
    public static String getQueryParameter(Uri uri, String name, String defaultValue) {
        String value = null;
        try {
            value = uri != null ? uri.getQueryParameter(name) : null;
        } catch (UnsupportedOperationException e) {
            // an opaque uri has no query
        }
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /** The map as a JSON object text. */
    public static String toJson(Map<String, ?> map) {
        return map == null ? new JSONObject().toString() : new JSONObject(map).toString();
    }

    /** The JSON object's top-level values as a map (empty for null). */
    public static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}

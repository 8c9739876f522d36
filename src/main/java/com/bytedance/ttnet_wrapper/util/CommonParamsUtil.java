/*
 * Builds the shared request parameters from app config, the OS release and the default locale, and
 * merges them into a URL's query without replacing any it already has.
 */
package com.bytedance.ttnet_wrapper.util;

import android.net.Uri;
import android.os.Build;

import com.ss.android.article.pagenewark.AppConfig;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The query parameters every API request carries: app, version, channel, platform and language.
 * A parameter the URL already has is left as it is.
 */
public class CommonParamsUtil {
    public static Map<String, String> getCommonParams() {
        // Insertion order is kept, so parameters are appended to a URL in this order.
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "app_id", AppConfig.APP_ID_STRING);
        put(params, "version_code", String.valueOf(AppConfig.VERSION_CODE));
        put(params, "version_name", AppConfig.VERSION_NAME);
        put(params, "channel", AppConfig.CHANNEL);
        put(params, "device_platform", "android");
        put(params, "os_version", Build.VERSION.RELEASE);
        put(params, "language", Locale.getDefault().getLanguage());
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        // Null values are left out, so a null channel simply adds no channel parameter.
        if (value != null) {
            params.put(key, value);
        }
    }

    public static String addCommonParams(String url) {
        if (url == null) {
            // A null URL is returned as null rather than parsed.
            return null;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder b = uri.buildUpon();
        for (Map.Entry<String, String> e : getCommonParams().entrySet()) {
            // Existing keys win: for a URL already carrying language=fr, fr stays and only the
            // other parameters are added.
            if (uri.getQueryParameter(e.getKey()) == null) {
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return b.build().toString();
    }
}

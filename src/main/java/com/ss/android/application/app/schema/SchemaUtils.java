package com.ss.android.application.app.schema;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.utils.app.UrlBuilder;

/**
 * Records the feed request a launch starts with and reports, once per launch, whether it
 * succeeded and how long it took.
 */
public final class SchemaUtils {
    private static volatile boolean reported;
    private static final java.util.Map<String, Integer> recordedUris = new java.util.HashMap<>();

    private SchemaUtils() {
    }

    /** A record of the request built so far; null for a null builder. */
    public static SchemaRecord createRecord(UrlBuilder builder) {
        if (builder == null) {
            return null;
        }
        return new SchemaRecord(builder.build(), System.currentTimeMillis());
    }

    public static boolean isReported() {
        return reported;
    }

    public static void setReported(boolean value) {
        reported = value;
    }

    public static void reportSuccess(Context context, SchemaRecord record) {
        report(context, record, true);
    }

    public static void reportFailure(Context context, SchemaRecord record) {
        report(context, record, false);
    }

    private static void report(Context context, SchemaRecord record, boolean success) {
        if (record == null) {
            return;
        }
        SchemaRequestEvent event = new SchemaRequestEvent();
        event.mResult = success ? "success" : "failure";
        event.mDuration = System.currentTimeMillis() - record.createTime;
        event.mParams = record.params;
        StatisticManager.onEvent(context, event);
    }

    /** A deep link from a source (e.g. the install referrer) starts being opened. */
    public static void onOpenUrlStart(Context context, String source) {
        reportOpenUrl(context, "open_url_start", source, null);
    }

    /** The source had no link to open. */
    public static void onOpenUrlEmpty(Context context, String source) {
        reportOpenUrl(context, "open_url_empty", source, null);
    }

    /** The source's link couldn't be read or routed. */
    public static void onOpenUrlFailed(Context context, String source, String url) {
        reportOpenUrl(context, "open_url_failed", source, url);
    }

    private static void reportOpenUrl(Context context, String name, String source, String url) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("source", source);
        if (url != null) {
            params.put("url", url);
        }
        StatisticManager.onEvent(context, new com.ss.android.framework.statistic.event.StatisticEvent(name).combineMap(params));
    }

    /**
     * An install referrer ("af_dp=...&af_sub2=...", URL-encoded or not) as a uri whose query holds
     * its parameters; a full uri stays as it is. Null when there is nothing to read.
     */
    public static android.net.Uri parseUri(String referrer) {
        if (android.text.TextUtils.isEmpty(referrer)) {
            return null;
        }
        String text = referrer.trim();
        try {
            if (!text.contains("=") && text.contains("%3D")) {
                text = java.net.URLDecoder.decode(text, "UTF-8");
            }
            if (text.contains("://")) {
                return android.net.Uri.parse(text);
            }
            return android.net.Uri.parse("referrer://install?" + text);
        } catch (Exception e) {
            return null;
        }
    }

    /** The uri's query parameter, null when it has none or can't have one. */
    public static String getQueryParameter(android.net.Uri uri, String key) {
        if (uri == null || key == null) {
            return null;
        }
        try {
            return uri.getQueryParameter(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A parameter read straight from the raw referrer text ("a=1&b=2"), def when it isn't there. */
    public static String getReferrerParam(String referrer, String key, String def) {
        if (android.text.TextUtils.isEmpty(referrer) || key == null) {
            return def;
        }
        for (String pair : referrer.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && key.equals(pair.substring(0, eq))) {
                return pair.substring(eq + 1);
            }
        }
        return def;
    }

    /**
     * The scheme a referrer opens: its deep link (af_dp), decoded, with the referrer's amp_extra
     * added when the link doesn't carry one. Null without a deep link.
     */
    public static String buildScheme(String deeplink, android.net.Uri referrerUri) {
        if (android.text.TextUtils.isEmpty(deeplink)) {
            return null;
        }
        String scheme = deeplink;
        try {
            if (!scheme.contains("://") && scheme.contains("%3A%2F%2F")) {
                scheme = java.net.URLDecoder.decode(scheme, "UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
        String ampExtra = getQueryParameter(referrerUri, "amp_extra");
        android.net.Uri uri = android.net.Uri.parse(scheme);
        if (!android.text.TextUtils.isEmpty(ampExtra) && !uri.isOpaque() && uri.getQueryParameter("amp_extra") == null) {
            scheme = uri.buildUpon().appendQueryParameter("amp_extra", ampExtra).build().toString();
        }
        return scheme;
    }

    /** The scheme with the source it was opened from (the "source" parameter), unless it has one. */
    public static String appendSource(Context context, String scheme, String source) {
        if (android.text.TextUtils.isEmpty(scheme) || android.text.TextUtils.isEmpty(source)) {
            return scheme;
        }
        android.net.Uri uri = android.net.Uri.parse(scheme);
        if (uri.isOpaque() || uri.getQueryParameter("source") != null) {
            return scheme;
        }
        return uri.buildUpon().appendQueryParameter("source", source).build().toString();
    }

    /** A scheme the router can open: one with a scheme and a host. */
    public static boolean isValidScheme(String scheme) {
        if (android.text.TextUtils.isEmpty(scheme)) {
            return false;
        }
        android.net.Uri uri = android.net.Uri.parse(scheme);
        return !android.text.TextUtils.isEmpty(uri.getScheme()) && !android.text.TextUtils.isEmpty(uri.getHost());
    }

    /** Counts a cold-boot uri each time it is delivered. */
    public static void recordUri(android.net.Uri uri) {
        if (uri == null) {
            return;
        }
        synchronized (recordedUris) {
            Integer count = recordedUris.get(uri.toString());
            recordedUris.put(uri.toString(), count == null ? 1 : count + 1);
        }
    }

    /** A cold-boot uri delivered again (the page was recreated with the same intent) isn't opened twice. */
    public static boolean shouldSkip(android.net.Uri uri) {
        if (uri == null) {
            return true;
        }
        synchronized (recordedUris) {
            Integer count = recordedUris.get(uri.toString());
            return count != null && count > 1;
        }
    }

    static class SchemaRequestEvent extends BaseStatisticEvent {
        @SerializedName("result")
        String mResult;
        @SerializedName("duration")
        long mDuration;
        @SerializedName("params")
        String mParams;

        @Override
        public String getTagName() {
            return "schema_feed_request";
        }
    }
}

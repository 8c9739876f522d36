package com.ss.android.framework.adlog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.application.article.ad.model.AdEvent;
import com.ss.android.framework.retrofit.AppLogSender;

/**
 * Sends ad events to the app log: the event's tag, label, ad id (value), extra value and its
 * extra JSON (log_extra and the other ad parameters).
 */
public class AdActionLogger {
    /** The device id the app log registered. */
    public static String getDeviceId() {
        return com.ss.android.deviceregister.DeviceRegisterManager.getDeviceId();
    }

    /** The tags a one-key share carries; none, as no settings in the app give share tags. */
    public static java.util.List<String> getShareTags() {
        return java.util.Collections.emptyList();
    }

    /** The signed-in user's id the app log sends events for; 0 when nobody is signed in. */
    public static long getUserId() {
        return com.ss.android.framework.statistic.AppLog.getUserId();
    }

    /** This installation's id: made on first use and kept until the app's data is cleared. */
    public static synchronized String getInstallId() {
        android.content.SharedPreferences prefs = com.ss.android.framework.AppContextHolder.context
                .getSharedPreferences("app_install", android.content.Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).apply();
        }
        return id;
    }

    private static volatile String sResumedPage;
    private static volatile long sResumedAt;

    /** The ad SDKs' own screens (named ...AdActivity) are left out of the app's page tracking. */
    public static boolean shouldSkip(android.app.Activity activity) {
        return activity != null && activity.getClass().getSimpleName().endsWith("AdActivity");
    }

    public static void trackCreate(android.app.Activity activity) {
        sResumedPage = null;
    }

    /** The page ads are shown on now, and since when. */
    public static void trackResume(android.app.Activity activity) {
        sResumedPage = activity != null ? activity.getClass().getSimpleName() : null;
        sResumedAt = System.currentTimeMillis();
    }

    /** Leaving the page sends its ad stay time ("ad_page_stay"). */
    public static void trackPause(android.app.Activity activity) {
        String page = sResumedPage;
        if (page != null && activity != null && page.equals(activity.getClass().getSimpleName())) {
            JsonObject params = new JsonObject();
            params.addProperty("page", page);
            params.addProperty("duration", System.currentTimeMillis() - sResumedAt);
            AppLogSender.send("ad_page_stay", params);
            sResumedPage = null;
        }
    }

    /** The listener is told the device id once it is registered. */
    public static void register(com.ss.android.deviceregister.DeviceRegisterManager.OnDeviceRegisterListener listener) {
        com.ss.android.deviceregister.DeviceRegisterManager.addOnDeviceRegisterListener(listener);
    }

    public static void onAdEvent(AdEvent event) {
        if (event == null) {
            return;
        }
        JsonObject params = event.getExtraJson() != null
                ? JsonParser.parseString(event.getExtraJson().toString()).getAsJsonObject() : new JsonObject();
        params.addProperty("category", event.getCategory());
        params.addProperty("tag", event.getTag());
        params.addProperty("label", event.getLabel());
        params.addProperty("value", event.getValue());
        params.addProperty("ext_value", event.getExtraValue());
        AppLogSender.send("ad_event", params);
    }
}

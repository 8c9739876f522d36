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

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

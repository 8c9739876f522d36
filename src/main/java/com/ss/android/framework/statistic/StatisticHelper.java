package com.ss.android.framework.statistic;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.framework.retrofit.AppLogSender;

import org.json.JSONObject;

/** Sends page visits and raw JSON events to the app log. */
public final class StatisticHelper {
    private StatisticHelper() {
    }

    public static void logPageStart(Context context, String pageName) {
        logPage("page_start", pageName);
    }

    public static void logPageStop(Context context, String pageName) {
        logPage("page_stop", pageName);
    }

    public static void logEvent(Context context, String logType, JSONObject params) {
        AppLogSender.send(logType, JsonParser.parseString(params == null ? "{}" : params.toString()));
    }

    /**
     * The event named label of a category (the old log's "AppLog"...), with its params, the
     * category and the time it happened (ms). The flag and the number the old log also took have
     * no counterpart in the app log, so they change nothing.
     */
    public static void logEvent(Context context, String category, String label, JSONObject params,
                                long time, boolean flag, int number) {
        JsonObject event = params == null ? new JsonObject()
                : JsonParser.parseString(params.toString()).getAsJsonObject();
        event.addProperty("category", category);
        event.addProperty("time", time);
        AppLogSender.send(label, event);
    }

    private static void logPage(String event, String pageName) {
        JsonObject params = new JsonObject();
        params.addProperty("page", pageName);
        AppLogSender.send(event, params);
    }
}

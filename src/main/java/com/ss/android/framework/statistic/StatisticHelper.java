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

    private static void logPage(String event, String pageName) {
        JsonObject params = new JsonObject();
        params.addProperty("page", pageName);
        AppLogSender.send(event, params);
    }
}

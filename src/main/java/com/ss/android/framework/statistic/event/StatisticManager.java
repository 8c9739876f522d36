package com.ss.android.framework.statistic.event;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ss.android.framework.retrofit.AppLogSender;

/**
 * Sends the app's statistic events: each is written as its tag and its fields as JSON to the event log,
 * and uploaded to the app log endpoint.
 */
public final class StatisticManager {
    private static final String TAG = "StatisticManager";
    private static final Gson GSON = new Gson();

    private StatisticManager() {
    }

    private static final StatisticManager INSTANCE = new StatisticManager();

    /** The one manager; its methods are static, so it only stands for the class. */
    public static StatisticManager getInstance() {
        return INSTANCE;
    }

    public static void sendEvent(Object event) {
        if (event == null) {
            return;
        }
        String tag = event instanceof BaseStatisticEvent
                ? ((BaseStatisticEvent) event).getTagName() : event.getClass().getSimpleName();
        Log.i(TAG, tag + " " + GSON.toJson(event));
        AppLogSender.send(tag, event instanceof BaseStatisticEvent
                ? ((BaseStatisticEvent) event).toJsonTree(GSON) : GSON.toJsonTree(event));
    }

    public static void sendEvent(Context context, Object event) {
        sendEvent(event);
    }

    public static void onEvent(Object event) {
        sendEvent(event);
    }

    public static void onEvent(Context context, Object event) {
        sendEvent(event);
    }

    public static void log(Object event) {
        sendEvent(event);
    }

    public static void log(Context context, Object event) {
        sendEvent(event);
    }

    public static void report(Object event) {
        sendEvent(event);
    }

    public static void report(Context context, Object event) {
        sendEvent(event);
    }

    /** Nothing is held back between events: each is sent at once, so there is nothing to drop. */
    public static void reset() {
    }

    public static void flush() {
    }
}

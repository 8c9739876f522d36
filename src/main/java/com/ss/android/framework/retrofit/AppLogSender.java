package com.ss.android.framework.retrofit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.kit.Logger;

/**
 * Uploads statistics events to the app log endpoint through postAppLog, off the caller's thread. A
 * failed post is retried up to MAX_RETRIES times, each retry carrying its number.
 */
public class AppLogSender {
    static final int MAX_RETRIES = 2;
    private static final String TAG = "AppLogSender";

    public static void send(String event, JsonElement params) {
        JsonObject log = new JsonObject();
        log.addProperty("event", event);
        log.add("params", params);
        log.addProperty("time", System.currentTimeMillis());
        final String data = log.toString();
        ThreadPools.execute(() -> post(data));
    }

    /** Returns whether one of the attempts got through. */
    static boolean post(String data) {
        for (int retry = 0; retry <= MAX_RETRIES; retry++) {
            try {
                RetrofitApiClient.getInstance().postAppLog(data, retry);
                return true;
            } catch (Exception e) {
                Logger.warn(TAG, "app log upload failed (retry " + retry + ")", e);
            }
        }
        return false;
    }
}

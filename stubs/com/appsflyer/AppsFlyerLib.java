// Stands in for the install-attribution SDK: once started with its key it posts the tracked events
// (with the device's ids and the pre-install source) as JSON to <host>/attribution/event.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Keeps the settings it is given and, once started with a key and a host, posts each tracked event
 * as JSON from a new thread, ignoring failures.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private volatile String host;
    private volatile String devKey;
    private volatile String customerUserId;
    private volatile String mediaSource;
    private volatile boolean collectImei;
    private volatile boolean collectAndroidId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Campaign and site id are ignored in this stub, unlike the real SDK, which keeps all three
     * pre-install values.
     */
    public void setPreinstallAttribution(String mediaSource, String campaign, String siteId) {
        this.mediaSource = mediaSource;
    }

    public void setCollectIMEI(boolean collect) {
        collectImei = collect;
    }

    public void setCollectAndroidID(boolean collect) {
        collectAndroidId = collect;
    }

    public void setHost(Context context, String host) {
        this.host = host;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void startTracking(Application application, String devKey) {
        this.devKey = devKey;
    }

    /** Nothing is sent before startTracking or without a host. */
    public boolean trackEvent(Context context, String eventName, Map<String, Object> values) {
        final String target = host;
        if (devKey == null || target == null || target.isEmpty()) {
            return false;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("event", eventName).put("values", new JSONObject(values)).put("media_source", mediaSource)
                    .put("customer_user_id", customerUserId).put("package", context.getPackageName())
                    .put("collect_android_id", collectAndroidId).put("collect_imei", collectImei);
        } catch (Exception e) {
            return false;
        }
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(target + "/attribution/event").openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                c.getResponseCode();
                c.disconnect();
            } catch (Exception ignored) {
                // the event is dropped, as the SDK drops what it cannot send
            }
        }, "attribution").start();
        return true;
    }
}

// Stands in for the vendor ad SDK's event log (no registry serves the SDK): each event is kept in
// order; a show also pings the ad's track URLs off the caller's thread.
package com.bytedance.ad.symphony.report;

import com.bytedance.ad.symphony.model.AdInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdEventReporter {
    /** Every event reported, as its name with the ad id and params. */
    public static final List<Map<String, Object>> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private AdEventReporter() {
    }

    public static void reportShow(AdInfo adInfo, String label, Map<String, Object> params) {
        record("show", adInfo, label, params);
        if (adInfo != null) {
            for (String url : new ArrayList<>(adInfo.getTrackUrls())) {
                new Thread(() -> ping(url), "ad-track").start();
            }
        }
    }

    public static void reportEvent(AdInfo adInfo, String event, Map<String, Object> params) {
        record(event, adInfo, null, params);
    }

    private static void record(String event, AdInfo adInfo, String label, Map<String, Object> params) {
        Map<String, Object> entry = new HashMap<>();
        if (params != null) {
            entry.putAll(params);
        }
        entry.put("event", event);
        entry.put("label", label);
        entry.put("ad_id", adInfo == null ? null : adInfo.id);
        EVENTS.add(entry);
    }

    private static void ping(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception ignored) {
            // a failed ping is not retried
        }
    }
}

// Stands in for the performance-monitoring SDK's client: init takes the app-log header and fetches
// the monitor settings from the first config URL (with the app's common parameters), on a thread of
// its own; the callback is handed the settings the server returned.
package com.bytedance.framwork.core.monitor;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MonitorClient {
    public interface ParamsProvider {
        Map<String, String> getCommonParams();

        String getExtra();

        long getSessionId();
    }

    public interface Callback {
        void onSettings(JSONObject settings);
    }

    private static final List<String> sConfigUrls = new ArrayList<>();
    private static volatile MonitorClient sInstance;
    private final JSONObject header;
    private final ParamsProvider params;
    private volatile Callback callback;
    private volatile JSONObject settings;

    private MonitorClient(JSONObject header, ParamsProvider params) {
        this.header = header;
        this.params = params;
    }

    public static synchronized void setConfigUrls(List<String> urls) {
        sConfigUrls.clear();
        sConfigUrls.addAll(urls);
    }

    public static synchronized boolean init(Context context, JSONObject header, ParamsProvider params) {
        if (sInstance != null || header == null || sConfigUrls.isEmpty()) {
            return sInstance != null;
        }
        sInstance = new MonitorClient(header, params);
        final String url = sConfigUrls.get(0);
        new Thread(() -> sInstance.fetch(url), "monitor-settings").start();
        return true;
    }

    public static MonitorClient getInstance() {
        return sInstance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        if (settings != null) {
            callback.onSettings(settings);
        }
    }

    private void fetch(String url) {
        Uri.Builder b = Uri.parse(url).buildUpon()
                .appendQueryParameter("device_id", header.optString("device_id"))
                .appendQueryParameter("session_id", String.valueOf(params.getSessionId()));
        Map<String, String> common = params.getCommonParams();
        if (common != null) {
            for (Map.Entry<String, String> e : common.entrySet()) {
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(b.build().toString()).openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                settings = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).optJSONObject("data");
            } finally {
                c.disconnect();
            }
            Callback cb = callback;
            if (cb != null && settings != null) {
                cb.onSettings(settings);
            }
        } catch (Exception e) {
            // no settings this run: the SDK keeps its defaults
        }
    }
}

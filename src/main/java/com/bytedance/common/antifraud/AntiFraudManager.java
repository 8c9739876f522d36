/*
 * Process-wide singleton, created lazily from the application context. The token is read from
 * EstrManager on each call, not cached. setExtraInfo and setDeviceId only store values, and start,
 * setCallback and setConfig do nothing. isBlocked compares a URL's host, ignoring case, with the
 * "blocked_hosts" array of the last extra info set.
 */
package com.bytedance.common.antifraud;

import android.content.Context;
import android.net.Uri;

import com.ss.android.common.applog.EstrManager;

import org.json.JSONObject;

/**
 * The app's anti-fraud service: its token is the one the app log last got from the server (read
 * when asked, as it is fetched after start); hosts the server's settings list under "blocked_hosts" in the extra info are blocked.
 */
public final class AntiFraudManager implements AntifraudService {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile AntiFraudManager sInstance;
    private final Context context;
    private volatile JSONObject extraInfo;
    private volatile String deviceId;

    private AntiFraudManager(Context context) {
        this.context = context;
    }

    public static AntiFraudManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AntiFraudManager.class) {
                if (sInstance == null) {
                    // Only the application context is held, so a passed Activity is not kept alive
                    // by the singleton.
                    sInstance = new AntiFraudManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getToken() {
        return EstrManager.getInstance().getEstr();
    }

    @Override
    public void start() {
    }

    @Override
    public void setCallback(AntifraudCallback callback) {
    }

    @Override
    public void setConfig(AntifraudConfig config) {
    }

    @Override
    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public boolean isBlocked(String url) {
        // Read once into a local so a concurrent setExtraInfo cannot swap the object mid-check.
        JSONObject extra = extraInfo;
        String host = Uri.parse(url).getHost();
        // No extra info yet, a URL without a host, or no array under that key all mean not
        // blocked.
        if (extra == null || host == null || extra.optJSONArray("blocked_hosts") == null) {
            return false;
        }
        for (int i = 0; i < extra.optJSONArray("blocked_hosts").length(); i++) {
            if (host.equalsIgnoreCase(extra.optJSONArray("blocked_hosts").optString(i))) {
                return true;
            }
        }
        return false;
    }
}

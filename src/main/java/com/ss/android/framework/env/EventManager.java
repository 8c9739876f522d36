package com.ss.android.framework.env;

import android.content.Context;

import com.google.gson.JsonElement;
import com.ss.android.framework.retrofit.AppLogSender;

/** The event channel of the app log: events go out while it is enabled, tagged with the app id. */
public final class EventManager {
    public static final class Config {
        private volatile String appId;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }

    private static volatile EventManager sInstance;
    private final Config config = new Config();
    private volatile boolean enabled = true;

    public static EventManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (EventManager.class) {
                if (sInstance == null) {
                    sInstance = new EventManager();
                }
            }
        }
        return sInstance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Config getConfig() {
        return config;
    }

    public boolean send(String event, JsonElement params) {
        if (!enabled) {
            return false;
        }
        AppLogSender.send(event, params);
        return true;
    }
}

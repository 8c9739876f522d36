/*
 * A process-wide singleton created lazily, holding an app-id config and an enabled flag that are
 * both volatile, so a write on one thread is seen by others.
 */
package com.ss.android.framework.env;

import android.content.Context;

/** The switch of the app log's event channel and the app id its events are tagged with. */
public final class EventManager {
    public static final class Config {
        private volatile String appId;

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }

    private static volatile EventManager sInstance;
    private final Config config = new Config();
    private volatile boolean enabled = true;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two instances.
     */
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
}

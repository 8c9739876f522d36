/*
 * Stand-in for the vendor crash-reporting SDK: exceptions handed to it are written to the Android log.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Crashlytics extends io.fabric.sdk.android.Kit {
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();

    /** A key sent along with every crash logged after it is set. */
    public static void setString(String key, String value) {
        KEYS.put(key, String.valueOf(value));
    }

    /** Once installed, uncaught exceptions are logged (with the keys) before the previous handler runs. */
    @Override
    protected void onInstall(Context context, boolean debuggable) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            logException(e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    private static final Crashlytics INSTANCE = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static void logException(Throwable t) {
        INSTANCE.core.logException(t);
    }

    public static final class Core {
        public void logException(Throwable t) {
            Log.w("Crash", KEYS.toString(), t);
        }
    }
}

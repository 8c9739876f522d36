/*
 * Stand-in for the vendor crash-reporting SDK: exceptions handed to it are written to the Android log.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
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
            Log.w("Crash", t);
        }
    }
}

package com.ss.android.lockscreen.utils;

import android.util.Log;

/**
 * The lock screen's log lines, under the "LockScreen" tag unless one is given.
 */
public class Logger {
    public static void log(String msg) {
        debug("LockScreen", msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}

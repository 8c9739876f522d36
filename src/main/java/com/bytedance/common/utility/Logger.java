/*
 * Static log gate: each method writes to android.util.Log only when the level set is at or below
 * that method's level. The default, WARN, lets warnings and errors through.
 */
package com.bytedance.common.utility;

import android.util.Log;

/** The app's log, written to the Android log from the level set (android.util.Log levels) up. */
public class Logger {
    private static int level = Log.WARN;

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    /**
     * With the level at INFO (4), DEBUG (3) calls are dropped, while info, w and error still pass.
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg, tr);
        }
    }

    public static void info(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (level <= Log.WARN) {
            Log.w(tag, msg, tr);
        }
    }

    public static void error(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg, tr);
        }
    }
}

/*
 * Logs through android.util.Log behind one static threshold shared by the whole process. v, d and
 * i, and the aliases that call them (verbose, debug, info and log), log only when the threshold
 * allows. The warn, error and exception methods write whatever the threshold is. Each message goes
 * through String.valueOf, so a null message logs as "null".
 */
package com.ss.android.utils.kit;

import android.util.Log;

public final class Logger {
    /**
     * Holds a Log priority constant. With the default WARN, v, d and i drop everything until
     * setLevel lowers it, for example to Log.DEBUG.
     */
    private static int level = Log.WARN;

    private Logger() {
    }

    public static void setLevel(int l) {
        level = l;
    }

    /**
     * Log.DEBUG is 3 and Log.VERBOSE is 2, so the default WARN level (5) gives false here and in
     * isVerbose.
     */
    public static boolean isDebug() {
        return level <= Log.DEBUG;
    }

    /** Whether verbose messages are logged. */
    public static boolean isVerbose() {
        return level <= Log.VERBOSE;
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static void v(String tag, String msg) {
        if (level <= Log.VERBOSE) Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static boolean debug() {
        return isDebug();
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) Log.i(tag, String.valueOf(msg));
    }

    /**
     * No level check, so warnings still appear when setLevel raises the threshold to ERROR.
     */
    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /** Logs the exception with its stack trace, as a warning. */
    public static void printStackTrace(Throwable t) {
        // Uses the fixed tag "Logger" and no message; the stack trace is the whole entry.
        Log.w("Logger", t);
    }

    /** Logs an exception the app caught and carries on from, with its stack trace. */
    public static void logException(Throwable t) {
        Log.e("Logger", "caught exception", t);
    }

    public static void logException(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * Goes through i, so unlike the other plain-text methods it is silenced at the default WARN
     * level.
     */
    public static void log(String tag, String msg) {
        i(tag, msg);
    }
}

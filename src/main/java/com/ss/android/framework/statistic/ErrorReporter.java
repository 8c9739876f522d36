/*
 * All public methods go through report, which only writes the throwable to the Android log at
 * warning level.
 */
package com.ss.android.framework.statistic;

import android.util.Log;

/** Logs errors the app reports; it never throws. */
public final class ErrorReporter {
    /**
     * Only static methods; never instantiated.
     */
    private ErrorReporter() {
    }

    public static void report(Throwable t) {
        Log.w("ErrorReporter", t);
    }

    public static void reportException(Throwable t) {
        report(t);
    }

    public static void reportError(Throwable t) {
        report(t);
    }

    public static void logException(Throwable t) {
        report(t);
    }

    public static void reportWarning(Throwable t) {
        report(t);
    }
}

/*
 * Forwards each logger delegate call to the matching android.util.Log level, info, debug or error,
 * with tag and message unchanged.
 */
package com.bytedance.ttnet.hostmonitor;

import android.util.Log;

/** Writes the host monitor's messages to the Android log. */
class DefaultLogDelegate implements Logger.Delegate {
    @Override
    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void error(String tag, String msg, Throwable t) {
        // The throwable is passed on so its stack trace is logged too.
        Log.e(tag, msg, t);
    }

    @Override
    public void error(String tagName, String msg) {
        Log.e(tagName, msg);
    }
}

/* Stands in for the maker's file logging library (alog): messages go to android.util.Log. */
package com.ss.android.agilelogger;

import android.util.Log;

public final class AgileLog {
    private AgileLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

package com.bytedance.common.utility;

import android.util.Log;

/** The level from which the shared utilities' debug log is written. */
public final class DebugLog {
    private static volatile int sLevel = Log.WARN;

    private DebugLog() {
    }

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static boolean isLoggable(int level) {
        return level >= sLevel;
    }
}

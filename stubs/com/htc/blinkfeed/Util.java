// Stands in for the vendor launcher's feed SDK utilities: its debug log switch.
package com.htc.blinkfeed;

import android.util.Log;

public final class Util {
    public static final class DebugLoger {
        private static volatile boolean sDebug;

        public static void setDebug(boolean debug) {
            sDebug = debug;
        }

        public static void d(String tag, String msg) {
            if (sDebug) {
                Log.d(tag, msg);
            }
        }
    }
}

/*
 * Writes at debug level with no check; String.valueOf turns a null message into the text "null".
 */
package com.bytedance.common.utility;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

/*
 * Reports whether the screen is interactive, counting it as on when no PowerManager is available.
 */
package com.ss.android.lockscreen.utils;

import android.content.Context;
import android.os.PowerManager;

/** Whether the screen is on (interactive). */
public class ScreenState {
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }
}

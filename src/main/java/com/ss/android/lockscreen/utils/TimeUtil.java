package com.ss.android.lockscreen.utils;

import android.content.Context;
import android.text.format.DateUtils;

/** "5 minutes ago" style times for the cards. */
public class TimeUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** A time in seconds, relative to now. */
    public static String format(long seconds) {
        return DateUtils.getRelativeTimeSpanString(seconds * 1000, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}

/*
 * Turns epoch-second timestamps into display text through Android's DateUtils. The static
 * formatTime does the work. The instance methods use the context given at construction when a call
 * passes null. formatPublishTime switches to an absolute date and time when setting is 1. DEFAULT
 * and INSTANCE are the same object, which has no context.
 */
package com.ss.android.utils.app;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

/** Formats times given in seconds since the epoch, relative to now. */
public class TimeFormatter {
    public static final TimeFormatter DEFAULT = new TimeFormatter(null);
    public static final TimeFormatter INSTANCE = DEFAULT;
    public static TimeFormatter instance;

    private final Context context;
    private final int setting;

    public TimeFormatter(Context context) {
        this(context, 0);
    }

    public TimeFormatter(Context context, int setting) {
        this.context = context;
        this.setting = setting;
    }

    public static String formatTime(Context context, long seconds) {
        long ms = seconds * 1000;
        long now = System.currentTimeMillis();
        // A time under a minute old shows as a zero-minute span from now. So does any future time,
        // because the difference is then negative.
        if (now - ms < DateUtils.MINUTE_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(now, now, DateUtils.MINUTE_IN_MILLIS).toString();
        }
        // Otherwise the span has minute resolution and abbreviated units; a time 90 seconds old
        // counts as one minute.
        return DateUtils.getRelativeTimeSpanString(ms, now, DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    public String format(Context ctx, long seconds) {
        return formatTime(ctx != null ? ctx : context, seconds);
    }

    public String format(long seconds) {
        return format(context, seconds);
    }

    /** setting 1 shows the absolute date and time; otherwise the time relative to now. */
    public String formatPublishTime(Context ctx, long seconds) {
        if (setting == 1) {
            return DateUtils.formatDateTime(ctx, seconds * 1000,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        }
        return format(ctx, seconds);
    }

    /**
     * Compares the calendar year and day of year in the default time zone. Unlike the other
     * methods, it takes milliseconds, not seconds.
     */
    public static boolean isSameDay(long ms1, long ms2) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(ms1);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(ms2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}

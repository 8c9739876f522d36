/*
 * Formats a count of seconds as a zero-padded "MM:SS" string. The double overload truncates toward
 * zero and delegates to the int version.
 */
package com.ss.android.application.article.feed.format;

public class DurationFormatter {

    public static String formatDuration(double duration) {
        return formatDuration((int) duration);
    }

    public static String formatDuration(int duration) {
        StringBuilder durationBuilder = new StringBuilder();
        // Minutes are not capped at 60, so 3725 seconds gives 62 and the result "62:05".
        int minute = (duration) / 60;
        int seconds = duration % 3600 % 60;

        if (minute >= 10) {
            durationBuilder.append(minute);
        } else if (minute > 0) {
            durationBuilder.append(0).append(minute);
        } else {
            // Zero or negative minutes both print "00", and seconds behave the same way, so -5
            // yields "00:00".
            durationBuilder.append(0).append(0);
        }
        durationBuilder.append(":");

        if (seconds >= 10) {
            durationBuilder.append(seconds);
        } else if (seconds > 0) {
            durationBuilder.append(0).append(seconds);
        } else {
            durationBuilder.append(0).append(0);
        }

        return durationBuilder.toString();
    }
}

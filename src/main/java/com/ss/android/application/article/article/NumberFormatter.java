/*
 * Shortens counts for display and switches an activity's status and navigation bars for
 * full-screen play. format picks a unit by range and trim floors to one decimal, so a shown count
 * never rounds up. Both bar methods share HIDE_BARS: one hide adds it to the page's flags, and
 * restoreSystemUi removes only those bits.
 */
package com.ss.android.application.article.article;

import java.util.Locale;

/** Short counts: 999, 1.2K, 3.4M. */
public final class NumberFormatter {
    private NumberFormatter() {
    }

    public static String format(long count) {
        // Negative counts show as "0".
        if (count < 1000) {
            return String.valueOf(Math.max(count, 0));
        }
        if (count < 1000000) {
            return trim(count / 1000.0) + "K";
        }
        return trim(count / 1000000.0) + "M";
    }

    /**
     * The context plays no part; the result equals format(count).
     */
    public static String format(android.content.Context context, long count) {
        return format(count);
    }

    /** Shows the status and navigation bars again (visible), or hides both for a full-screen player. */
    public static void setSystemUiVisible(android.app.Activity activity, boolean visible) {
        if (activity == null) {
            return;
        }
        android.view.Window window = activity.getWindow();
        android.view.View decor = window.getDecorView();
        if (visible) {
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // SYSTEM_UI_FLAG_VISIBLE is zero, so this drops every other flag the page set, unlike
            // restoreSystemUi.
            decor.setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // With IMMERSIVE_STICKY a swipe shows the bars only for a moment, then they hide
            // again.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | HIDE_BARS);
        }
    }

    /**
     * Shows the bars again after full screen, keeping the page's other system UI flags; a page
     * laid out under its status bar (keepLayout) stays laid out so.
     */
    public static void restoreSystemUi(android.app.Activity activity, boolean keepLayout) {
        if (activity == null) {
            return;
        }
        android.view.Window window = activity.getWindow();
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        android.view.View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() & ~HIDE_BARS;
        if (!keepLayout) {
            // Without keepLayout the content moves back out from under the bars.
            flags &= ~(android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        decor.setSystemUiVisibility(flags);
    }

    private static final int HIDE_BARS = android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
            | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private static String trim(double v) {
        // Floor, not round: 1250 gives 1.25, floor(12.5)/10 = 1.2, so "1.2K"; 999999 gives
        // "999.9K", and 1000 gives "1.0", trimmed to "1K".
        String s = String.format(Locale.US, "%.1f", Math.floor(v * 10) / 10);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }
}

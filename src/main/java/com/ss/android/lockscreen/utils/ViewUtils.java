/*
 * Converts dp to pixels by screen density, and shows or hides views while ignoring null.
 */
package com.ss.android.lockscreen.utils;

import android.content.Context;
import android.view.View;

/** Small view helpers of the lock screen. */
public class ViewUtils {
    public static float dip2px(Context context, float dp) {
        // For example, 8dp at density 2.0 gives 16.0 pixels; the result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}

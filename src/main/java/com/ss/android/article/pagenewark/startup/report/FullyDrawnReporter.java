/*
 * Guards the Activity fully drawn report with a StartupState check and swallows any exception it
 * throws.
 */
package com.ss.android.article.pagenewark.startup.report;

import android.app.Activity;
import android.os.Build;

import com.ss.android.application.app.core.init.StartupState;

public class FullyDrawnReporter {

    /**
     * 安全地上报 fully drawn，仅在 API 26 及以上且有待上报时执行。
     */
    public static void reportFullyDrawnSafely(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (StartupState.getInstance().fullyDrawnPending) {
                    // The defer flag is lowered only around the report call and raised again
                    // afterwards. If reportFullyDrawn throws, the catch skips that step and the
                    // flag stays false.
                    StartupState.getInstance().setDeferFullyDrawn(false);
                    activity.reportFullyDrawn();
                    StartupState.getInstance().setDeferFullyDrawn(true);
                }
            }
        } catch (Exception ignore) {
            // ignore
        }
    }
}

package com.ss.android.common.util;

import com.ss.android.article.pagenewark.AppConfig;

/** Debug switches of the app's timing logs: on in debug builds. */
public final class DurationFormatter {
    private DurationFormatter() {
    }

    public static boolean isDebugMode() {
        return AppConfig.IS_DEBUG;
    }
}

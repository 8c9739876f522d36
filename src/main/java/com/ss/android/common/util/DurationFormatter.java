package com.ss.android.common.util;

import com.ss.android.article.pagenewark.AppConfig;

/** Debug switches of the app's timing logs: on in debug builds. */
public final class DurationFormatter {
    private static final DurationFormatter INSTANCE = new DurationFormatter();

    private DurationFormatter() {
    }

    /** The one formatter, handed to the ad SDK's config. */
    public static DurationFormatter getInstance() {
        return INSTANCE;
    }

    public static boolean isDebugMode() {
        return AppConfig.IS_DEBUG;
    }
}

package com.ss.android.framework.statistic;

import com.ss.android.article.pagenewark.AppConfig;

/**
 * Build and region switches.
 */
public final class RegionChecker {
    private RegionChecker() {
    }

    /** Debug toggles count only in a debug build. */
    public static boolean isDebugEnabled() {
        return AppConfig.IS_DEBUG;
    }

    /** The regional features are on in every region this build serves. */
    public static boolean isEnabled() {
        return true;
    }

    /** Posts (opinions) are offered in every region this build serves. */
    public static boolean isOpinionEnabled() {
        return true;
    }
}

package com.ss.android.application.app.mine.region;

import android.app.Activity;

/**
 * The region page of region-select builds (RegionChecker.isRegionSelectVersion()): such a build
 * sets the activity that the settings' language row opens. Other builds keep none.
 */
public final class RegionPageConfig {
    private RegionPageConfig() {
    }

    public static Class<? extends Activity> activityClass;
}

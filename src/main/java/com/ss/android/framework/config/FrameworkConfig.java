package com.ss.android.framework.config;

import com.ss.android.framework.sharedpref.ObservableHolder;

/** Switches of the app framework that the server settings turn on and off. */
public class FrameworkConfig extends ObservableHolder {
    private static final FrameworkConfig instance = new FrameworkConfig();

    /** Whether the ad services may show ads of several networks combined. */
    public ObservableHolder.SharePrefBoolean combinedAdOpen =
            new ObservableHolder.SharePrefBoolean("combined_ad_open", false);

    public static FrameworkConfig getInstance() {
        return instance;
    }

    private FrameworkConfig() {
    }

    @Override
    protected String getPrefName() {
        return "framework_config";
    }
}

// Stands in for the vendor's network speed-test SDK: keeps the config it is started with, measures nothing.
package com.bytedance.ies.speedtest.core;

import com.ss.android.framework.speedtest.SpeedTestConfig;

public class SpeedTestManager {
    private static final SpeedTestManager INSTANCE = new SpeedTestManager();
    private SpeedTestConfig config;

    public static SpeedTestManager getInstance() {
        return INSTANCE;
    }

    public void init(SpeedTestConfig config) {
        this.config = config;
    }
}

// Stands in for the push SDK's channel manager: holds the switches the app configures.
package com.ss.android.pushmanager;

public class PushChannelManager {
    private static final PushChannelManager sInstance = new PushChannelManager();
    private volatile boolean mChannelsEnabled;
    private volatile boolean mTestMode;
    private volatile boolean mDebugLogEnabled;

    public static PushChannelManager getInstance() {
        return sInstance;
    }

    public void setChannelsEnabled(boolean enabled) {
        mChannelsEnabled = enabled;
    }

    public void setTestMode(boolean testMode) {
        mTestMode = testMode;
    }

    public void setDebugLogEnabled(boolean enabled) {
        mDebugLogEnabled = enabled;
    }
}

package com.jalnelin.sdk;

import android.app.Application;

import com.jalnelin.sdk.util.MessageConfig;
import com.ss.android.common.applog.AppLog;

/** Starts the push client: its channels at application start, its switches once launch is done. */
public final class PushSdkHelper {
    private PushSdkHelper() {
    }

    public static void initPushSdk(Application application) {
        MessageConfig.getInst().configChannels();
        AppLog.addConfigUpdateListener(MessageConfig.getInst());
    }

    public static void initPushSdkSettings(Application application) {
        MessageConfig.getInst().configSetting();
    }
}

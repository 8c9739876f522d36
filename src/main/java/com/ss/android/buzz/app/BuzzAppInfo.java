package com.ss.android.buzz.app;

import android.text.TextUtils;

import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.framework.device.DeviceInfoFetcher;

/** The app's identity the buzz pages send to web pages: the device id and the app id. */
public final class BuzzAppInfo {
    public static final BuzzAppInfo INSTANCE = new BuzzAppInfo();

    private BuzzAppInfo() {
    }

    /** The registered device id, or "" before the device is registered. */
    public String getDeviceId() {
        String deviceId = DeviceInfoFetcher.getDeviceId();
        return deviceId == null ? "" : deviceId;
    }

    /** The app id as a number, 0 when the config has none. */
    public int getAid() {
        String appId = AppConfig.APP_ID_STRING;
        if (TextUtils.isEmpty(appId)) {
            return 0;
        }
        try {
            return Integer.parseInt(appId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

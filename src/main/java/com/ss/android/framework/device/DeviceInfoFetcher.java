package com.ss.android.framework.device;

import com.ss.android.deviceregister.DeviceRegisterManager;

/**
 * The device's identity for the app's own payloads (e.g. the info injected into a shared APK).
 */
public final class DeviceInfoFetcher {
    private DeviceInfoFetcher() {
    }

    /** The device id the device register gave, or null before the device is registered. */
    public static String getDeviceId() {
        return DeviceRegisterManager.getDeviceId();
    }
}

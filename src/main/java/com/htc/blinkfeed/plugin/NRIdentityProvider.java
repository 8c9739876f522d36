/*
 * Gives the launcher the device id from device registration as this app's identity.
 */
package com.htc.blinkfeed.plugin;

import android.content.Context;

import com.ss.android.deviceregister.DeviceRegisterManager;

/** The launcher's stories are for this device. */
public class NRIdentityProvider implements com.htc.blinkfeed.provider.IdentityProvider {
    @Override
    public String getIdentity(Context context) {
        return DeviceRegisterManager.getDeviceId();
    }
}

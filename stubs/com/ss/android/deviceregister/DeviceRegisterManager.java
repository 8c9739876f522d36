// Stands in for the device-register SDK: listeners are told the device id once it is known (at
// once when it already is).
package com.ss.android.deviceregister;

import com.ss.android.common.applog.AppLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceRegisterManager {
    public interface OnDeviceRegisterListener {
        void onDeviceInfoUpdated(String token, String did);
    }

    private static final CopyOnWriteArrayList<OnDeviceRegisterListener> LISTENERS = new CopyOnWriteArrayList<>();

    private DeviceRegisterManager() {
    }

    public static String getDeviceId() {
        Map<String, String> ids = new HashMap<>();
        AppLog.getSSidMap(ids);
        return ids.get("device_id");
    }

    public static void addOnDeviceRegisterListener(OnDeviceRegisterListener listener) {
        LISTENERS.addIfAbsent(listener);
        String did = getDeviceId();
        if (did != null) {
            listener.onDeviceInfoUpdated(null, did);
        }
    }
}

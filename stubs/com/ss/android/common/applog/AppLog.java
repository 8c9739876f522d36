// Stands in for the app-log SDK: the device ids it hands to the push SDK and its config listeners.
package com.ss.android.common.applog;

import android.content.Context;
import android.provider.Settings;

import com.ss.android.framework.AppContextHolder;

import java.util.Map;

public class AppLog {
    public interface ConfigUpdateListener {
        void onConfigUpdate();

        void onRemoteConfigUpdate(boolean success);
    }

    /** The device ids are known at once here (no device register round trip), so the listener hears its config update now. */
    public static void addConfigUpdateListener(ConfigUpdateListener listener) {
        listener.onConfigUpdate();
    }

    public static void getSSidMap(Map<String, String> map) {
        Context context = AppContextHolder.context;
        if (context != null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            map.put("device_id", id != null ? id : context.getPackageName());
        }
    }

    public static String getAllowPushListJsonStr() {
        return "[]";
    }
}

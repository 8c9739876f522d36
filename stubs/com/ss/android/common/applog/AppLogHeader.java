// Stands in for the app-log SDK's request header: the device id and the app's package and version.
package com.ss.android.common.applog;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ss.android.framework.AppContextHolder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class AppLogHeader {
    private AppLogHeader() {
    }

    /** Null until the app's context is known. */
    public static JSONObject getHeader() {
        Context context = AppContextHolder.context;
        if (context == null) {
            return null;
        }
        Map<String, String> ids = new HashMap<>();
        AppLog.getSSidMap(ids);
        try {
            JSONObject header = new JSONObject().put("device_id", ids.get("device_id")).put("package", context.getPackageName());
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return header.put("version_name", info.versionName);
        } catch (Exception e) {
            return null;
        }
    }
}

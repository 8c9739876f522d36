/*
 * Sends one install event to AppsFlyer carrying the installer's package name, then records in the
 * "attribution" prefs that it was sent, so later starts return early.
 */
package com.ss.android.application.app.install.attribution;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/** Reports the install once, on the first launch that tracks attribution, with the installer's name. */
public final class AttributionTracker {
    private AttributionTracker() {
    }

    public static void start(Application application) {
        SharedPreferences prefs = application.getSharedPreferences("attribution", Context.MODE_PRIVATE);
        if (prefs.getBoolean("install_tracked", false)) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        // String.valueOf turns a null installer into the text "null" instead of failing.
        values.put("installer", String.valueOf(application.getPackageManager().getInstallerPackageName(application.getPackageName())));
        // The flag is set only when trackEvent reports success, so a failed report is tried again
        // on the next start.
        if (AppsFlyerLib.getInstance().trackEvent(application, "install", values)) {
            prefs.edit().putBoolean("install_tracked", true).apply();
        }
    }
}

package com.ss.android.framework.statistic;

/**
 * The app's event log: the signed-in user its events are sent for.
 */
public final class AppLog {
    private static volatile long sUserId;

    private AppLog() {
    }

    /** The device id the app-log SDK registered the device with. */
    public static String getDeviceId(android.content.Context context, boolean wait) {
        java.util.Map<String, String> ids = new java.util.HashMap<>();
        com.ss.android.common.applog.AppLog.getSSidMap(ids);
        return ids.get("device_id");
    }

    /** 0 when nobody is signed in. */
    public static void setUserId(long userId) {
        sUserId = userId;
    }

    public static long getUserId() {
        return sUserId;
    }

    /** The app is leaving: the next events belong to a new session of no known user until sign-in says. */
    public static void onAppExit() {
        sUserId = 0;
    }

    /** Which events the server settings hold back. */
    public static class EventBlacklistConfig {
    }

    /** A URL rule of the server's HTTP event settings. */
    public static class UrlRule {
    }
}

package com.ss.android.framework.statistic;

/**
 * The app's event log: the signed-in user its events are sent for.
 */
public final class AppLog {
    private static volatile long sUserId;

    private static final AppLog INSTANCE = new AppLog();
    private volatile String mPushTimingConfig;

    private AppLog() {
    }

    /** The log as an object, for the settings it carries from the server. */
    public static AppLog getInstance(android.content.Context context) {
        return INSTANCE;
    }

    /** The server's push timing settings as JSON; null until the settings give them. */
    public String getPushTimingConfig() {
        return mPushTimingConfig;
    }

    public void setPushTimingConfig(String json) {
        mPushTimingConfig = json;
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

    /** The app log's event of that name, for the signed-in user: as a part of another event it adds both. */
    public static LogEvent buildEvent(android.content.Context context, String name) {
        return new LogEvent(name, sUserId);
    }

    /** An app log event: its name (event) and the user it is sent for (user_id, 0 when nobody is signed in). */
    public static class LogEvent extends com.ss.android.framework.statistic.event.StatisticEvent {
        @com.google.gson.annotations.SerializedName("event")
        public final String mEvent;
        @com.google.gson.annotations.SerializedName("user_id")
        public final long mUserId;

        LogEvent(String name, long userId) {
            super(name);
            mEvent = name;
            mUserId = userId;
        }
    }

    /** Which events the server settings hold back. */
    public static class EventBlacklistConfig {
    }

    /** A URL rule of the server's HTTP event settings. */
    public static class UrlRule {
    }
}

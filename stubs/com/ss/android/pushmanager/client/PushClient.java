// Stands in for the push SDK client: keeps the push switches and intervals the app hands it in
// its own prefs, as the SDK does.
package com.ss.android.pushmanager.client;

import android.content.Context;

public class PushClient {
    private static final PushClient sInstance = new PushClient();
    private volatile boolean mAllowInterceptWhenPushDisabled;

    public static PushClient getInstance() {
        return sInstance;
    }

    private static void put(Context context, String key, Object value) {
        android.content.SharedPreferences.Editor e = context.getSharedPreferences("push_client", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else {
            e.putInt(key, (Integer) value);
        }
        e.apply();
    }

    public void setAllowPushService(Context context, boolean allow) {
        put(context, "allow_push_service", allow);
    }

    public void setShutPushOnStopService(Context context, boolean shut) {
        put(context, "shut_push_on_stop_service", shut);
    }

    public void setAllowPushJobService(Context context, boolean allow) {
        put(context, "allow_push_job_service", allow);
    }

    public void setAllowPushDaemonMonitor(Context context, boolean allow) {
        put(context, "allow_push_daemon_monitor", allow);
    }

    public void setAllowOffAlive(Context context, boolean allow) {
        put(context, "allow_off_alive", allow);
    }

    public void setAllowStartNotifyService(Context context, boolean allow) {
        put(context, "allow_start_notify_service", allow);
    }

    public void setAllowInterceptWhenPushDisabled(boolean allow) {
        mAllowInterceptWhenPushDisabled = allow;
    }

    public void setUpdateSenderIntervalTimeSecond(Context context, int seconds) {
        put(context, "update_sender_interval", seconds);
    }

    public void setUpdateTokenIntervalTimeSecond(Context context, int seconds) {
        put(context, "update_token_interval", seconds);
    }

    public void setPushNotifyEnable(Context context, boolean enable) {
        put(context, "push_notify_enable", enable);
    }

    public boolean isPushNotifyEnable(Context context) {
        return context.getSharedPreferences("push_client", Context.MODE_PRIVATE).getBoolean("push_notify_enable", true);
    }
}

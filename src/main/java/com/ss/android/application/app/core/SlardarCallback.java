package com.ss.android.application.app.core;

import android.content.Context;

import com.bytedance.framwork.core.monitor.MonitorClient;

import org.json.JSONObject;

/** Keeps the monitor settings the server sent ("slardar_settings" prefs), for the next start. */
public class SlardarCallback implements MonitorClient.Callback {
    private final Context context;

    public SlardarCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onSettings(JSONObject settings) {
        context.getSharedPreferences("slardar_settings", Context.MODE_PRIVATE).edit()
                .putString("settings", settings.toString()).apply();
    }
}

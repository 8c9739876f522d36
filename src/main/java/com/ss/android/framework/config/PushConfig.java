package com.ss.android.framework.config;

import android.content.Context;

import com.ss.android.framework.AppContextHolder;

/** Push is on unless the server's notify switch (kept in "app_setting") turned it off. */
public final class PushConfig {
    private PushConfig() {
    }

    public static boolean isPushEnabled() {
        return AppContextHolder.context == null || AppContextHolder.context
                .getSharedPreferences("app_setting", Context.MODE_PRIVATE).getInt("allow_settings_notify_enable", 1) != 0;
    }
}

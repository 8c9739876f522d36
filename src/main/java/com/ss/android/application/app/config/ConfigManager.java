package com.ss.android.application.app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.application.app.core.init.InitManager;
import com.ss.android.framework.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/** Holds the app config saved from the last server settings; loaded once at start. */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Config mConfig = new Config();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return mConfig;
    }

    public static class Config {
        private final Map<String, Object> mValues = new HashMap<>();
        private volatile boolean mLoaded;

        /** Reads the saved values into memory and marks the settings loaded; later calls do nothing. */
        public synchronized void load() {
            if (mLoaded) {
                return;
            }
            SharedPreferences prefs =
                    AppContextHolder.context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
            mValues.putAll(prefs.getAll());
            mLoaded = true;
            InitManager.getInstance().setSettingsLoaded(true);
        }

        public boolean isLoaded() {
            return mLoaded;
        }
    }
}

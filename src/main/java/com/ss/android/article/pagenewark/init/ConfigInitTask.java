/*
 * Module initializer that loads the config held by ConfigManager when run is called, but only when
 * AppConfig.IS_DEBUG is false. In debug builds run does nothing, and onEvent ignores all events.
 */
package com.ss.android.article.pagenewark.init;

import android.app.Application;

import com.ss.android.application.app.config.ConfigManager;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;

public class ConfigInitTask implements ModuleInitializer {

    @Override
    public void run(Application application) {
        if (!AppConfig.IS_DEBUG) {
            ConfigManager.getInstance().getConfig().load();
        }
    }

    @Override
    public void onEvent(String event) {
    }
}

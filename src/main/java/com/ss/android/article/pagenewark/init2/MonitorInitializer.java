/*
 * On init, runs the shared module setup. On the "monitorApplicationInit" tag, has LaunchTracker
 * check how long application init took.
 */
package com.ss.android.article.pagenewark.init2;

import android.app.Application;
import android.text.TextUtils;

import com.ss.android.application.app.core.init.module.ModuleInitHelper;
import com.ss.android.article.pagenewark.startup.StartupClock;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;
import com.ss.android.launch.LaunchTracker;

public class MonitorInitializer implements ModuleInitializer {

    @Override
    public void onTag(final String tag) {
        if (TextUtils.equals(tag, "monitorApplicationInit")) {
            // The duration is measured from StartupClock.appStartTime, so this tag must arrive
            // after SdkInitializer.init has set that time.
            LaunchTracker.getInstance().checkDuration("application_init", StartupClock.appStartTime, 5000.0F);
        }
    }

    @Override
    public void init(Application application) {
        ModuleInitHelper.initModules();
    }
}

/*
 * Starts two deferred tasks on the shared thread pool when init runs: crash reporting outside the
 * domestic region, and the delayable push setup when push is enabled. Both checks happen on the
 * calling thread. The work itself runs later on pool threads, so init returns at once and the two
 * tasks run in no set order.
 */
package com.ss.android.article.pagenewark.startup.background;

import android.app.Application;

import com.ss.android.application.app.core.util.CrashReportInit;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;
import com.ss.android.framework.config.PushConfig;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.pushmanager.client.MessageAppManager;

public class BackgroundTasksInit implements ModuleInitializer {

    @Override
    public void onTag(final String tag) {
        //DO nothing.
    }

    @Override
    public void init(final Application application) {
        if (!RegionChecker.isDomesticRegion()) {
            ThreadPools.submit(new Runnable() {
                @Override
                public void run() {
                    CrashReportInit.initCrashReporting();
                }
            });
        }

        if (PushConfig.isPushEnabled()) {
            ThreadPools.submit(new Runnable() {
                @Override
                public void run() {
                    MessageAppManager.inst().initOnApplicationCanDelay(application);
                }
            });
        }
    }
}

package com.ss.android.framework.statistic;

import android.app.Activity;

/** Closes a destroyed activity's page in the page log, so a page never stays open past its activity. */
public final class StatisticActivityMonitor {
    private static final StatisticActivityMonitor sInstance = new StatisticActivityMonitor();

    public static StatisticActivityMonitor getInstance() {
        return sInstance;
    }

    public void onActivityDestroyed(Activity activity) {
        StatisticHelper.logPageStop(activity, activity.getClass().getSimpleName());
    }
}

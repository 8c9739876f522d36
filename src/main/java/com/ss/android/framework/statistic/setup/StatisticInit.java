package com.ss.android.framework.statistic.setup;

import android.content.Context;

import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.env.EventManager;

/** At start, the event channel learns the app id its events are tagged with. */
public final class StatisticInit {
    private StatisticInit() {
    }

    public static void init(Context context) {
        EventManager.getInstance(context).getConfig().setAppId(AppContextHolder.appId);
    }
}

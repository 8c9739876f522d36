package com.ss.android.lockscreen.stats;

import com.ss.android.framework.statistic.event.BaseStatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;

/**
 * The lock screen's events.
 */
public class StatisticsReporter {
    static class Event extends BaseStatisticEvent {
        private final transient String mTag;

        Event(String tag) {
            mTag = tag;
        }

        @Override
        public String getTagName() {
            return mTag;
        }
    }

    public static void onSettingPageShow() {
        StatisticManager.sendEvent(new Event("lockscreen_setting_page_show"));
    }

    public static void onSettingPageClose() {
        StatisticManager.sendEvent(new Event("lockscreen_setting_page_close"));
    }
}

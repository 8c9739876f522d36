/*
 * Sends the lock screen's analytics events through StatisticManager. Each public method wraps a
 * fixed tag, and for some a single value (a cell id, a direction, a source or a flag), in an Event
 * and sends it at once.
 */
package com.ss.android.lockscreen.stats;

import com.ss.android.framework.statistic.event.BaseStatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.lockscreen.http.data.ScreenCell;

/**
 * The lock screen's events.
 */
public class StatisticsReporter {
    static class Event extends BaseStatisticEvent {
        /**
         * Marked transient, so Java serialization and Gson's default settings leave the tag out.
         * It reaches the framework only through getTagName.
         */
        private final transient String mTag;
        /**
         * The event's single payload; null for events sent with a tag only.
         */
        private final Object value;

        Event(String tag) {
            this(tag, null);
        }

        Event(String tag, Object value) {
            mTag = tag;
            this.value = value;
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

    public static void onLogoClick() {
        StatisticManager.sendEvent(new Event("lockscreen_logo_click"));
    }

    public static void onSwitch(String direction) {
        StatisticManager.sendEvent(new Event("lockscreen_switch", direction));
    }

    /**
     * Only the cell's id is sent. A null cell throws here, before anything is sent.
     */
    public static void onCellShow(ScreenCell cell) {
        StatisticManager.sendEvent(new Event("lockscreen_cell_show", cell.id));
    }

    public static void onCellClick(ScreenCell cell) {
        StatisticManager.sendEvent(new Event("lockscreen_cell_click", cell.id));
    }

    public static void onLoadMore(String trigger) {
        StatisticManager.sendEvent(new Event("lockscreen_load_more", trigger));
    }

    public static void onEnable(String from) {
        StatisticManager.sendEvent(new Event("lockscreen_enable", from));
    }

    public static void onShow(boolean withGuide) {
        StatisticManager.sendEvent(new Event("lockscreen_show", withGuide));
    }

    public static void onGuideClick(boolean accept) {
        StatisticManager.sendEvent(new Event("lockscreen_guide_click", accept));
    }

    public static void onReadMoreClick() {
        StatisticManager.sendEvent(new Event("lockscreen_read_more_click"));
    }

    public static void onReadMoreShow() {
        StatisticManager.sendEvent(new Event("lockscreen_read_more_show"));
    }
}

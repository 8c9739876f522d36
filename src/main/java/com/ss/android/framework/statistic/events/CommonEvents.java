/*
 * Defines the app-wide page events as nested event types. Each one names its log tag through
 * getTagName and carries its fields under their SerializedName keys, which
 * StatisticManager.sendEvent uses as the event's JSON.
 */
package com.ss.android.framework.statistic.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;

/** The app-wide page events: entering the app, leaving it, and the time spent on a page (s). */
public final class CommonEvents {
    /**
     * The private constructor means the class is never made; it only groups the nested events.
     */
    private CommonEvents() {
    }

    public static class AppEnter extends BaseStatisticEvent {
        @SerializedName("enter_page")
        public String mEnterPage;

        @Override
        public String getTagName() {
            return "app_enter";
        }
    }

    public static class AppExit extends BaseStatisticEvent {
        @SerializedName("exit_page")
        public String mExitPage;
        /**
         * Uses the same stay_time key as PageStay, so both events log the duration under one name.
         */
        @SerializedName("stay_time")
        public double mStayTime;

        @Override
        public String getTagName() {
            return "app_exit";
        }
    }

    public static class PageStay extends BaseStatisticEvent {
        @SerializedName("page")
        public String mPage;
        @SerializedName("stay_time")
        public double mStayTime;

        @Override
        public String getTagName() {
            return "page_stay";
        }
    }
}

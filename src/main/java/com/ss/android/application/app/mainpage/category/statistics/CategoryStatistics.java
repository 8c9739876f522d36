package com.ss.android.application.app.mainpage.category.statistics;

import com.ss.android.framework.statistic.event.StatisticEvent;

/** The home page's category events. */
public final class CategoryStatistics {
    private CategoryStatistics() {
    }

    /** The category edit icon was tapped to open or close the category editor. */
    public static class ClickEvent extends StatisticEvent {
        public ClickEvent() {
            super("category_click");
        }
    }
}

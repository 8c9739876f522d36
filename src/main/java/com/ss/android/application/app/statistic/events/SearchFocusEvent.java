package com.ss.android.application.app.statistic.events;

import com.ss.android.framework.statistic.event.StatisticEvent;

/** The city search box took focus. */
public class SearchFocusEvent extends StatisticEvent {
    public SearchFocusEvent() {
        super("search_focus");
    }
}

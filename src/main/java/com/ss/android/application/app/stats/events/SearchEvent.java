package com.ss.android.application.app.stats.events;

import com.ss.android.framework.statistic.event.StatisticEvent;

/** The search page was opened from a list's search button; carries the page's source and tab params. */
public class SearchEvent extends StatisticEvent {
}

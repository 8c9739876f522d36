package com.ss.android.application.app.stats.event;

import com.ss.android.framework.statistic.event.StatisticEvent;

/** The replay button at the end of a video. */
public class ReplayClickEvent extends StatisticEvent {
}

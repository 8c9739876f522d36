package com.ss.android.application.app.stats.event;

import com.ss.android.framework.statistic.event.StatisticEvent;

/** A dislike (bury) taken back. */
public class UnburyEvent extends StatisticEvent {
}

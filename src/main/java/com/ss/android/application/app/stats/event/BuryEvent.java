package com.ss.android.application.app.stats.event;

import com.ss.android.framework.statistic.event.StatisticEvent;

/** A dislike (bury) given to an item. */
public class BuryEvent extends StatisticEvent {
}

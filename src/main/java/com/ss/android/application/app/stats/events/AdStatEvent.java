package com.ss.android.application.app.stats.events;

import com.ss.android.framework.statistic.event.StatisticEvent;

/** The me tab header's ad parameters, merged into the tab's other events. */
public class AdStatEvent extends StatisticEvent {
}

package com.ss.android.framework.statistic.event.click;

import com.ss.android.framework.statistic.event.StatisticEvent;

/** A tap on an item; what was tapped travels in the params it is given. */
public class ClickStatisticEvent extends StatisticEvent {
    public ClickStatisticEvent() {
        super("click");
    }
}

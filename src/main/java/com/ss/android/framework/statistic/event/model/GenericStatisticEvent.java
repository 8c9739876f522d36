package com.ss.android.framework.statistic.event.model;

import com.ss.android.framework.statistic.event.StatisticEvent;

/**
 * An impression event whose values all come from the JSON params combined into it
 * (combineJsonObjectV3), as the impression records hold them.
 */
public class GenericStatisticEvent extends StatisticEvent {
    public GenericStatisticEvent() {
        super("impression");
    }
}

package com.ss.android.application.app.statistics.events;

import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.click.ClickStatisticEvent;

/** A tap on an item, carrying the params of the screen's helper. */
public class ClickEventV3 extends ClickStatisticEvent {
    public ClickEventV3(EventParamHelper helper) {
        toV3(helper);
    }
}

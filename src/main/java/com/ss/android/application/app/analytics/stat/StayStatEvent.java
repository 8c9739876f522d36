package com.ss.android.application.app.analytics.stat;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** How long a detail page was shown, in seconds. */
public class StayStatEvent extends StatisticEvent {
    @SerializedName("stay_time")
    public double mStayTime;

    public StayStatEvent() {
        super("stay_page");
    }

    /** This event with the page's event params merged in, for the v3 report. */
    public StatisticEvent withEventParams(EventParamHelper helper) {
        return toV3(helper);
    }
}

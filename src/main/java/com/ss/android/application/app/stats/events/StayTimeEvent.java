package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** How long a feed page was shown, in seconds, and the state of its first load. */
public class StayTimeEvent extends StatisticEvent {
    @SerializedName("stay_time")
    public double mStayTime;
    @SerializedName("enter_by")
    public String mEnterBy;
    @SerializedName("first_stream_request_status")
    public String mFirstStreamRequestStatus;
    /** 1 when the channel's tab showed a tip (the page's with_tips param), else 0. */
    @SerializedName("with_tips")
    public int mWithTips;
    /** 1 for a channel that has sub-channels. */
    @SerializedName("is_sub_category")
    public int isSubCategory;

    public StayTimeEvent() {
        super("stay_page");
    }
}

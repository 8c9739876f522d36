package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** A feed list was shown: how it was entered and which channel it is. */
public class FeedShownEvent extends StatisticEvent {
    @SerializedName("enter_by")
    public String mEnterBy;
    @SerializedName("channel_name")
    public String mChannelName;
    /** 1 when the channel's tab showed a tip (the page's with_tips param), else 0. */
    @SerializedName("with_tips")
    public int mWithTips;
    /** 1 for a channel that has sub-channels. */
    @SerializedName("is_sub_category")
    public int isSubCategory;

    public FeedShownEvent() {
        super("feed_show");
    }
}

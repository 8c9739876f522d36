package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** A feed list was shown: how it was entered and which channel it is. */
public class FeedShownEvent extends StatisticEvent {
    @SerializedName("enter_by")
    public String mEnterBy;
    @SerializedName("channel_name")
    public String mChannelName;

    public FeedShownEvent() {
        super("feed_show");
    }
}

package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** A tap on a source in the follow page's category list, which opens the source's profile. */
public class SubscribeSourceEvent extends StatisticEvent {
    @SerializedName("subscribe_source_id")
    public String mSubscribeSourceId;
}

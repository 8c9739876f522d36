package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** A tap on a category of sources in the follow page's category list. */
public class SubscribeCategoryEvent extends StatisticEvent {
    @SerializedName("subscribe_source_category")
    public long mSubscribeSourceCategory;
}

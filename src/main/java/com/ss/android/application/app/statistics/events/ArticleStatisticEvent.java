package com.ss.android.application.app.statistics.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** The ids that name an article in a statistics event. */
public class ArticleStatisticEvent extends StatisticEvent {
    @SerializedName("group_id")
    public String mGroupId;
    @SerializedName("item_id")
    public String mItemId;
    @SerializedName("aggr_type")
    public int mAggrType;
}

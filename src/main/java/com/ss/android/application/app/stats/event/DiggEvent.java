package com.ss.android.application.app.stats.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** A like given to an item. */
public class DiggEvent extends StatisticEvent {
    @SerializedName("like_by")
    public Object likeBy;
    @SerializedName("is_fullscreen")
    public int is_fullscreen;
}

package com.ss.android.application.app.stats.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** An article opened from a list; mTheme is the cell's theme. */
public class GenericEvent extends StatisticEvent {
    @SerializedName("theme")
    public String mTheme;
}

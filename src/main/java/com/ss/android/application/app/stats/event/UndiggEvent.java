package com.ss.android.application.app.stats.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** A like taken back. */
public class UndiggEvent extends StatisticEvent {
    @SerializedName("is_fullscreen")
    public int is_fullscreen;
}

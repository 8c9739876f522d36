package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** How many saved items a list's delete removed. */
public class DeleteEvent extends StatisticEvent {
    @SerializedName("count")
    public int mCount;

    public DeleteEvent() {
        super("delete");
    }
}

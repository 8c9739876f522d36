package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** How many items a list's batch delete removed. */
public class DeleteCountEvent extends StatisticEvent {
    @SerializedName("count")
    public int count;

    public DeleteCountEvent() {
        super("delete_count");
    }
}

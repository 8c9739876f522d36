package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** A feed list was refreshed; what triggered it. */
public class RefreshStatEvent extends StatisticEvent {
    @SerializedName("stream_refresh_by")
    public String mStreamRefreshBy;

    public RefreshStatEvent() {
        super("stream_refresh");
    }

    RefreshStatEvent(String tagName) {
        super(tagName);
    }
}

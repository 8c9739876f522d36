package com.ss.android.application.app.stats.events;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.PageEvents;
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

    /** The current log form: a StreamRefreshEvent with this event's values and the helper's params. */
    @Override
    public StatisticEvent toV3(EventParamHelper helper) {
        PageEvents.StreamRefreshEvent v3 = new PageEvents.StreamRefreshEvent();
        v3.combineJsonObjectV3(toJsonTree(new Gson()).toString());
        v3.mRefreshType = this instanceof LoadMoreStatEvent ? "loadmore" : mStreamRefreshBy;
        return v3.toV3(helper);
    }
}

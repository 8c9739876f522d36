package com.ss.android.application.app.stats.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.AppEvents;

/** A like given to an item. */
public class DiggEvent extends AppEvents.BaseEvent {
    @SerializedName("like_by")
    public Object likeBy;
    @SerializedName("is_fullscreen")
    public int is_fullscreen;

    public DiggEvent() {
    }

    /** The same event about a comment, with the page helper's params. */
    public DiggEvent(EventParamHelper helper) {
        super(helper);
    }
}

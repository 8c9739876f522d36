package com.ss.android.application.app.stats.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.AppEvents;

/** A like taken back. */
public class UndiggEvent extends AppEvents.BaseEvent {
    @SerializedName("is_fullscreen")
    public int is_fullscreen;

    public UndiggEvent() {
    }

    /** The same event about a comment, with the page helper's params. */
    public UndiggEvent(EventParamHelper helper) {
        super(helper);
    }
}

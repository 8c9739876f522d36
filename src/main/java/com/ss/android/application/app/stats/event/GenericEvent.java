package com.ss.android.application.app.stats.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.AppEvents;

/** An article opened from a list; mTheme is the cell's theme. */
public class GenericEvent extends AppEvents.BaseEvent {
    @SerializedName("theme")
    public String mTheme;

    public GenericEvent() {
    }

    /** The same event about a comment, with the page helper's params. */
    public GenericEvent(EventParamHelper helper) {
        super(helper);
    }
}

package com.ss.android.application.app.statistic.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** A tap on the follow tab's entrance to more sources (the category list). */
public class MoreSourceClickEvent extends StatisticEvent {
    @SerializedName("view")
    public String mView;

    public MoreSourceClickEvent() {
        super("more_source_click");
    }
}

package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** A tap on the me tab's post bubble. */
public class BubbleClickEvent extends StatisticEvent {
    @SerializedName("view_section")
    public String viewSection;

    public BubbleClickEvent() {
        super("ugc_bubble_click");
    }
}

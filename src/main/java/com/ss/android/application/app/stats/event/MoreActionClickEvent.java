package com.ss.android.application.app.stats.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** The more-actions button of an item; the panel it opens. */
public class MoreActionClickEvent extends StatisticEvent {
    @SerializedName("view_section")
    public String mViewSection;
    @SerializedName("panel_type")
    private int panelType;

    public void setPanelType(int panelType) {
        this.panelType = panelType;
    }
}

package com.ss.android.application.app.mainpage.stats.event.tab;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;

/** A tap on a configured activity tab (AppSettings.BottomTabConfig): its name, style and 1-based position. */
public class TabClickEvent extends BaseStatisticEvent {
    @SerializedName("activity_name")
    public String mActivityName;
    @SerializedName("style")
    public int mStyle;
    @SerializedName("position")
    public int mPosition;

    @Override
    public String getTagName() {
        return "activity_tab_click";
    }
}

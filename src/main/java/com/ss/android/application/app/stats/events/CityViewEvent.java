package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** The page being viewed and its tab, merged into the page's events. */
public class CityViewEvent extends StatisticEvent {
    @SerializedName("view")
    public String mView;
    @SerializedName("view_tab")
    public String mViewTab;
    /** The channel (category) being viewed, and its parameter. */
    @SerializedName("view_channel")
    public String mViewChannel;
    @SerializedName("view_channel_parameter")
    public String mViewChannelParameter;
}

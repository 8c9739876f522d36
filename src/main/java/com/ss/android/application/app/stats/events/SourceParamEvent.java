package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** Where the user came to a page from: the source page and its tab, merged into the page's events. */
public class SourceParamEvent extends StatisticEvent {
    @SerializedName("source")
    public String mSource;
    @SerializedName("source_tab")
    public String mSourceTab;
    /** The channel (category) the user came from, and its parameter. */
    @SerializedName("source_channel")
    public String mSourceChannel;
    @SerializedName("source_channel_parameter")
    public String mSourceChannelParameter;

    /** Adds an article's params with the prefix view_ (isView) or source_ before each name, as CityViewEvent does. */
    public void mergeArticleParamsToViewWithPrefix(StatEvent articleParams, boolean isView) {
        CityViewEvent.mergeWithPrefix(this, articleParams, isView ? "view_" : "source_");
    }
}

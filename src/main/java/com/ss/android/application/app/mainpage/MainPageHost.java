package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.framework.statistic.event.StatEvent;

/**
 * createSourceEvent reads the source parameter only from hosts implementing this.
 */
public interface MainPageHost extends PageEventReporter, ContainerProvider, MainPageDelegate, DetailConfig {
    /** Where the user came to the main page from. */
    StatEvent getSourceParam();

    /** The current tab and channel: as the page viewed (forView) or as the source of what opens. */
    StatEvent getEventParam(boolean forView);

    /** The current tab's parameters: as the source of a search (isSearchSource), else as the page viewed. */
    default StatEvent getTabParam(boolean isSearchSource) {
        return getEventParam(!isSearchSource);
    }
}

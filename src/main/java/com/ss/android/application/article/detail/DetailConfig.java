package com.ss.android.application.article.detail;

import com.ss.android.framework.statistic.event.StatEvent;

/**
 * A page that opens details: the source parameters its detail and ad events carry.
 */
public interface DetailConfig {
    StatEvent getSourceParam();

    /** The page's own parameters for a detail event; a page with none returns null. */
    default StatEvent getDetailParams(boolean isAd) {
        return null;
    }

    /** The page as the page viewed (forView) or as the source of what opens from it; null when it says nothing. */
    default StatEvent getEventParam(boolean forView) {
        return null;
    }
}

package com.ss.android.application.article.detail;

import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.event.StatEvent;

/** A detail page whose events carry its view params and the item it shows. */
public interface DetailTracker {
    /** The params of the view the page shows; with useSection, those of its current section. */
    StatEvent buildViewParams(boolean useSection);

    /** The item the page shows, or null before it is known. */
    SpipeItem getCurrentItem();
}

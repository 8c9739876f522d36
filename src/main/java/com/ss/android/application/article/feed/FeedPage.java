package com.ss.android.application.article.feed;

import com.ss.android.application.article.category.CategoryItem;

/** A channel's feed as a page of the home pager: its category, shown or hidden, refreshed, back. */
public interface FeedPage {
    CategoryItem getCurrentCategory();

    void onCategoriesRefreshed();

    void onPageShown();

    void onPageHidden();

    void refresh(boolean sendNotify);

    boolean handleBackPressed();

    /** The page's channel parameters for its events: as the channel viewed (isMainEvent) or as the source of what opens. */
    default com.ss.android.framework.statistic.event.StatEvent getChannelParam(boolean isMainEvent) {
        return null;
    }

    /** Told when what the page shows becomes visible or not. */
    default void onVisibilityChanged(boolean isVisible) {
    }

    /** Told when the page that holds this one is shown or hidden. */
    default void onParentShown() {
    }

    default void onParentHidden() {
    }

    /** Whether the page is loading a refresh now. */
    default boolean isRefreshing() {
        return false;
    }
}

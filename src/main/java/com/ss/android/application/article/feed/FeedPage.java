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
}

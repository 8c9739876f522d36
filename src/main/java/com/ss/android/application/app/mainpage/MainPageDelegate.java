/*
 * Adds to category selection a current-category query, a showing check, and a check and
 * notification about the current feed page.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.feed.FeedPage;

public interface MainPageDelegate extends CategorySelectionListener {
    CategoryItem getCurrentCategory();

    boolean isShowing();

    boolean isCurrentFeedPage(FeedPage feedPage);
    void onFeedPageShown(FeedPage feedPage);
}

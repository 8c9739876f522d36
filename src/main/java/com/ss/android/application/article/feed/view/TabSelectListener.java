/*
 * Callbacks from FeedTabLayout.onClick as tab selection changes or repeats.
 */
package com.ss.android.application.article.feed.view;

public interface TabSelectListener {
    void onTabSelected(FeedTab tab);

    void onTabUnselected(FeedTab tab);

    void onTabReselected(FeedTab tab);
}

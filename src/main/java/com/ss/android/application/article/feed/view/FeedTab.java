/*
 * Links one tab view to its layout and its fixed index, with an optional holder; select() runs the
 * layout's click handling, so the listener sees it as a tap.
 */
package com.ss.android.application.article.feed.view;

public class FeedTab {
    private FeedTabLayout owner;
    private FeedTabItemView tabView;
    private TabViewHolder holder;
    private int index;

    public FeedTab(final FeedTabLayout owner, final FeedTabItemView tabView, final int index) {
        this.owner = owner;
        this.tabView = tabView;
        this.index = index;
    }

    public FeedTabItemView getTabView() {
        return tabView;
    }

    public void setHolder(final TabViewHolder holder) {
        this.holder = holder;
    }

    public TabViewHolder getHolder() {
        return holder;
    }

    public void select() {
        owner.onClick(tabView);
    }

    public int getIndex() {
        return index;
    }
}

/*
 * Plain holder for one tab's views and display state, attached to a FeedTab through setHolder; the
 * constructor sets only the selected flag, and state starts at 0.
 */
package com.ss.android.application.article.feed.view;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class TabViewHolder {
    public ImageView iconView;
    public ViewGroup rootView;
    public ViewGroup badgeContainer;
    public ViewGroup iconContainer;
    public ImageView badgeView;
    public TextView titleView;
    public TextView subtitleView;
    public String label;
    public int badgeCount;
    public int state = 0;
    public boolean selected;

    public TabViewHolder(boolean selected) {
        this.selected = selected;
    }
}

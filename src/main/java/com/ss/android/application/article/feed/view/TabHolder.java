package com.ss.android.application.article.feed.view;

import android.view.View;
import android.widget.TextView;

/**
 * A bottom tab's views with its badges: the count badge (badgeView, text on a circle or a
 * rectangle) and the plain dot (badgeDotView).
 */
public class TabHolder extends TabViewHolder {
    public TextView badgeView;
    public View badgeDotView;

    public TabHolder(boolean selected) {
        super(selected);
    }
}

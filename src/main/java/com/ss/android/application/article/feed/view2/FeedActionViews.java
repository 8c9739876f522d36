package com.ss.android.application.article.feed.view2;

import android.view.View;
import android.widget.TextView;

import com.ss.android.uilib.base.SSImageView;

/** The action row of a feed cell and, for the user's own posts, its publish-status part. */
public class FeedActionViews {
    public View rootView;
    public View statusLayout;
    public TextView statusTipText;
    public View moreAction;
    public SSImageView rejectIcon;
}

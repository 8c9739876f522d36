package com.ss.android.application.article.feed.view2;

import android.view.View;
import android.widget.TextView;

import com.ss.android.uilib.base.SSImageView;

/** The publish-status row of a user's own post (inflated from its stub on demand). */
public class FeedFooterViews {
    public View layout;
    public TextView statusTip;
    public View moreAction;
    public SSImageView rejectIcon;
}

package com.ss.android.application.article.myposts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The upload progress (0-100) of one of the user's own posts, over its cover. */
public class MyPostProcessStatusView extends ProgressBar {
    public MyPostProcessStatusView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}

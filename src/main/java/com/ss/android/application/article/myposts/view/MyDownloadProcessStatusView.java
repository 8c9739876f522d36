package com.ss.android.application.article.myposts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The saving progress (0-100) of a video the user downloads, over its cover. */
public class MyDownloadProcessStatusView extends ProgressBar {
    public MyDownloadProcessStatusView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void reset() {
        setProgress(0);
    }
}

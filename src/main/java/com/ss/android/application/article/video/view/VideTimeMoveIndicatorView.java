package com.ss.android.application.article.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows where a horizontal swipe over the video seeks to, and in which direction. */
public class VideTimeMoveIndicatorView extends TextView {
    public VideTimeMoveIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showProgress(boolean forward, int index, String time) {
        setText((forward ? "\u00BB " : "\u00AB ") + time);
    }
}

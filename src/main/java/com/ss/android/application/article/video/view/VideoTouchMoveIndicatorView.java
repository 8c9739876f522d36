package com.ss.android.application.article.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows the level (percent) a vertical swipe over the video sets the volume to. */
public class VideoTouchMoveIndicatorView extends TextView {
    public VideoTouchMoveIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProcess(int percent) {
        setText(percent + "%");
    }
}

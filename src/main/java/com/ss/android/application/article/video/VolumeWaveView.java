package com.ss.android.application.article.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** One bar of the wave shown beside the sound button while a video has sound. */
public class VolumeWaveView extends View {
    public VolumeWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

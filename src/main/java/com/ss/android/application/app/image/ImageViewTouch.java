package com.ss.android.application.app.image;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.framework.imageloader.base.target.DrawableTarget;
import com.ss.android.uilib.base.SSImageView;

/** Full-screen image view of the image viewers; loads through the app's image loader. */
public class ImageViewTouch extends SSImageView {
    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** The next load reports its result to the target. */
    public SSImageView loadWith(DrawableTarget target) {
        setDrawableCallback(target);
        return this;
    }
}

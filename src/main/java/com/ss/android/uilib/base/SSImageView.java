package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.framework.imageloader.base.ImageLoaderView;

/** The app's image view: an ImageLoaderView (placeholder, aspect ratio, loadUrl). */
public class SSImageView extends ImageLoaderView {
    public SSImageView(Context context) {
        super(context);
    }

    public SSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

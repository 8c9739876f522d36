package com.ss.android.uilib.base;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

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

    /** Chained form of setPlaceholder. */
    public SSImageView placeholder(int resId) {
        setPlaceholder(resId);
        return this;
    }

    /** Shows the image clipped to a circle (avatars). */
    public SSImageView circleCrop() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
        return this;
    }

    public void load(String url) {
        loadUrl(url);
    }

    public void loadModel(String url) {
        loadUrl(url);
    }
}

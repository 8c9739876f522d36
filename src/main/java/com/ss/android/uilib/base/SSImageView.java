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

    /** Starts a chained load on this view (placeholder(...).load(url)). */
    public SSImageView loader() {
        return this;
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

    public void load(android.net.Uri uri) {
        loadUri(uri);
    }

    public void load(java.io.File file) {
        loadFile(file);
    }

    /** Chained form of setSize. */
    public SSImageView resize(int width, int height) {
        setSize(width, height);
        return this;
    }

    /** The request's size, as resize (the name the post list's holders use). */
    public SSImageView ssContext(int width, int height) {
        return resize(width, height);
    }

    /** The placeholder shown while loading and on failure, as placeholder. */
    public SSImageView asFallback(int resId) {
        return placeholder(resId);
    }

    /** Rounds the corners by the radius in pixels, as roundCorner. */
    public SSImageView displayRadius(float radius) {
        return roundCorner(radius);
    }

    /** Hears the load's result (as withLoadListener), keeping the chain on this view. */
    public SSImageView withListener(com.ss.android.framework.imageloader.base.target.DrawableTarget listener) {
        setDrawableCallback(listener);
        return this;
    }

    /** Chained form of setPlaceholderDrawable. */
    public SSImageView placeholderDrawable(android.graphics.drawable.Drawable drawable) {
        setPlaceholderDrawable(drawable);
        return this;
    }

    public SSImageView centerCrop() {
        setScaleType(ScaleType.CENTER_CROP);
        return this;
    }

    /** Rounds all four corners of the loaded image by the radius in pixels. */
    public SSImageView roundCorner(float radius) {
        com.ss.android.framework.imageloader.base.request.CornerRadii radii = new com.ss.android.framework.imageloader.base.request.CornerRadii();
        radii.fillAll(radius);
        setResizeOption(radii);
        return this;
    }

    /** Rounds the loaded image's corners by the given radii. */
    public SSImageView corners(com.ss.android.framework.imageloader.base.request.CornerRadii radii) {
        setResizeOption(radii);
        return this;
    }

    public void loadModel(String url) {
        loadUrl(url);
    }
}

/*
 * Adapts the generic TargetCallback<Drawable> to two drawable callbacks, so a subclass implements
 * onDrawableReady and onDrawableFailed instead of onResult and onStatus.
 */
package com.ss.android.framework.imageloader.base.callback;

import android.graphics.drawable.Drawable;

import com.ss.android.framework.imageloader.base.request.ImageRequest;
import com.ss.android.framework.imageloader.base.target.TargetCallback;

/**
 * Callback of a drawable load: the loaded drawable, or the failure. Like LoadListener, onStatus
 * is a failure.
 */
public abstract class DrawableLoadCallback implements TargetCallback<Drawable> {

    public abstract void onDrawableReady(Drawable drawable, boolean isMemoryCacheHit, ImageRequest imageRequest);

    public abstract void onDrawableFailed(boolean isMemoryCacheHit, ImageRequest imageRequest);

    @Override
    public void onResult(Drawable result, boolean isCache, ImageRequest imageRequest) {
        // The isCache flag arrives unchanged as isMemoryCacheHit.
        onDrawableReady(result, isCache, imageRequest);
    }

    @Override
    public void onStatus(boolean status, ImageRequest imageRequest) {
        // The status boolean is passed on as isMemoryCacheHit and carries no other meaning here;
        // the drawable-failed callback is the only thing called.
        onDrawableFailed(status, imageRequest);
    }
}

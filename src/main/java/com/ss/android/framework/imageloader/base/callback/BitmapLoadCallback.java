package com.ss.android.framework.imageloader.base.callback;

import android.graphics.Bitmap;

import com.ss.android.framework.imageloader.base.request.ImageRequest;
import com.ss.android.framework.imageloader.base.target.TargetCallback;

/**
 * Callback of a bitmap load (asBitmap): the loaded bitmap, or the failure. Like LoadListener,
 * onStatus is a failure.
 */
public abstract class BitmapLoadCallback implements TargetCallback<Bitmap> {

    public abstract void onResourceReady(Object resource, boolean isMemoryHit, ImageRequest request);

    public abstract void onLoadFailed(boolean isMemoryCacheHit, ImageRequest request);

    @Override
    public void onResult(Bitmap result, boolean isCache, ImageRequest imageRequest) {
        onResourceReady(result, isCache, imageRequest);
    }

    @Override
    public void onStatus(boolean status, ImageRequest imageRequest) {
        onLoadFailed(status, imageRequest);
    }
}

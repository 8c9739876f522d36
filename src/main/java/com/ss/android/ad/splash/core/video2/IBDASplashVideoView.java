/*
 * Lets a controller render into, show, hide and release the surface of a splash video view without
 * depending on its view class.
 */
package com.ss.android.ad.splash.core.video2;

import android.content.Context;
import android.view.Surface;

/**
 * The view the splash video renders on.
 */
public interface IBDASplashVideoView {
    void setVideoViewCallback(IBDASplashVideoViewCallback callback);

    Context getApplicationContext();

    Surface getSurface();

    void setSurfaceViewVisibility(int visibility);

    void releaseSurface(boolean keepTexture);
}

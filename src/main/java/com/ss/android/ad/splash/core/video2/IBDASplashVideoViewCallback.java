/*
 * Texture events a splash video view forwards; BDASplashVideoView returns the destroy callback's
 * answer to TextureView.
 */
package com.ss.android.ad.splash.core.video2;

import android.graphics.SurfaceTexture;

public interface IBDASplashVideoViewCallback {
    void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height);

    boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);
}

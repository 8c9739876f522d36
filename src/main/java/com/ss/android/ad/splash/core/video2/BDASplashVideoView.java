/*
 * Creates a Surface over each texture the system makes available and passes the texture on to the
 * registered callback. When the texture is destroyed it releases that Surface first, then lets the
 * callback decide whether the texture may be freed. getSurface returns null until a texture is
 * available and again after it is destroyed.
 */
package com.ss.android.ad.splash.core.video2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * A texture view for the splash video: it makes a surface of each new texture and tells the
 * controller when the texture comes and goes.
 */
public class BDASplashVideoView extends TextureView implements IBDASplashVideoView, TextureView.SurfaceTextureListener {
    private IBDASplashVideoViewCallback mCallback;
    private Surface mSurface;

    public BDASplashVideoView(Context context) {
        super(context);
        // Registered in the constructor so texture events reach this view from its creation on.
        setSurfaceTextureListener(this);
    }

    @Override
    public void setVideoViewCallback(IBDASplashVideoViewCallback callback) {
        mCallback = callback;
    }

    @Override
    public Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    @Override
    public Surface getSurface() {
        return mSurface;
    }

    @Override
    public void setSurfaceViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    /**
     * A second call finds mSurface null and does nothing.
     */
    @Override
    public void releaseSurface(boolean keepTexture) {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        // The callback can be set at any time after construction, so each event checks it for
        // null.
        if (mCallback != null) {
            mCallback.onSurfaceTextureAvailable(surfaceTexture, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releaseSurface(false);
        // Returning true lets TextureView release the SurfaceTexture; with no callback it is
        // released, otherwise the callback's answer decides.
        return mCallback == null || mCallback.onSurfaceTextureDestroyed(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}

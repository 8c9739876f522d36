/*
 * Controls splash-ad video playback on an engine of type h that draws onto a surface supplied by
 * an IBDASplashVideoView. play() builds a fresh engine for the path. It then either hands the
 * engine the view's current surface and starts playback at once, or queues the start as a pending
 * action until the view reports a surface. onSurfaceTextureAvailable passes the surface to the
 * engine and runs the queued actions, so playback starts only once a surface is attached. Engine
 * and view callbacks are forwarded to the status listener as play, complete, skip and error
 * events.
 */
package com.ss.android.ad.splash.core.video2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import com.ss.android.ad.splash.utils.WeakHandler;
import com.ss.ttvideoengine.c.g;
import com.ss.ttvideoengine.f.a_2;
import com.ss.ttvideoengine.f.c;
import com.ss.ttvideoengine.h;
import com.ss.ttvideoengine.k;
import com.ss.ttvideoengine.l;

import java.util.ArrayList;

public class BDASplashVideoController implements IBDASplashVideoController,
        IBDASplashVideoViewCallback,
        WeakHandler.IHandler,
        k, l {

    /**
     * Replaced on every play and set to null by release; every query below checks it for null and
     * falls back to false or 0.
     */
    protected h mVideoEngine;
    protected IBDASplashVideoView mVideoView;
    protected Context mContext;

    /**
     * Makes a nested execPendingActions call return at once while the list is being run.
     */
    private boolean mExecutingActions;
    protected WeakHandler mWeakHandler = new WeakHandler(this);
    /**
     * Runnables queued by execAction while no surface is valid; emptied after each run of
     * execPendingActions.
     */
    private ArrayList<Runnable> mPendingActions = new ArrayList<>();
    private BDASplashVideoStatusListener mVideoStatusListener;
    /**
     * Set true only in onSurfaceTextureAvailable and false on destroy or release; execAction uses
     * it to decide between running now and queueing.
     */
    private boolean isSurfaceValid;
    /**
     * Limits stop to one i() call and one onSkip per play; play sets it back to false.
     */
    private boolean mStopIndicator = false;

    public BDASplashVideoController(IBDASplashVideoView videoView) {
        if (videoView == null) {
            throw new IllegalArgumentException("IBDASplashVideoView can not be null");
        }

        c.a(1, 1);
        this.mVideoView = videoView;
        // Registers this controller so the view's surface events reach onSurfaceTextureAvailable
        // and onSurfaceTextureDestroyed.
        this.mVideoView.setVideoViewCallback(this);
        this.mContext = this.mVideoView.getApplicationContext();
    }

    @Override
    public boolean play(String videoPath) {
        // A null or empty path returns false before any engine is built, so the existing engine is
        // left as it is.
        if (TextUtils.isEmpty(videoPath))
            return false;

        // Each call builds a new engine, so playing twice calls j() on the first engine and drops
        // it.
        this.createVideoEngine();
        this.mVideoEngine.b(videoPath);
        this.mVideoEngine.a(0);

        Surface surface = this.mVideoView.getSurface();
        if (surface == null || !surface.isValid()) {
            // Toggle the surface view so a fresh surface gets created; playback waits for it
            mVideoView.setSurfaceViewVisibility(View.GONE);
            this.mVideoView.setSurfaceViewVisibility(View.VISIBLE);
            // If an earlier texture callback left isSurfaceValid true, this runs at once;
            // otherwise it waits in mPendingActions for onSurfaceTextureAvailable.
            execAction(new Runnable() {
                @Override
                public void run() {
                    playVideo();
                }
            });
        } else {
            this.mVideoEngine.a(surface);
            playVideo();
        }

        // play returns true even when the start was only queued.
        mStopIndicator = false;
        return true;
    }

    @Override
    public void setMute(boolean isMute) {
        if (mVideoEngine != null) {
            mVideoEngine.a(isMute);
        }
    }

    @Override
    public void stop() {
        // Before any play the engine is null, so stop does nothing; a second stop is skipped by
        // the flag.
        if (mVideoEngine != null && !mStopIndicator) {
            mVideoEngine.i();
            mStopIndicator = true;
            if (mVideoStatusListener != null) {
                mVideoStatusListener.onSkip(getCurrentPosition(), getDuration());
            }
        }
    }

    @Override
    public void setSplashVideoStatusListener(BDASplashVideoStatusListener videoStatusListener) {
        mVideoStatusListener = videoStatusListener;
    }

    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public boolean isVideoPlaying() {
        // The three status queries map m() codes 1, 2 and 0 to playing, paused and complete; any
        // other code, or no engine, makes all three false.
        return mVideoEngine != null ? mVideoEngine.m() == 1 : false;
    }

    @Override
    public boolean isVideoPause() {
        return mVideoEngine != null ? mVideoEngine.m() == 2 : false;
    }

    @Override
    public boolean isVideoComplete() {
        return mVideoEngine != null ? mVideoEngine.m() == 0 : false;
    }

    @Override
    public int getCurrentPosition() {
        // After release both getters return 0, so listener callbacks would receive 0 for position
        // and duration.
        return mVideoEngine != null ? mVideoEngine.n() : 0;
    }

    @Override
    public int getDuration() {
        return mVideoEngine != null ? mVideoEngine.l() : 0;
    }

    @Override
    public void pause() {
        // pause acts only in state 1 and resume only in state 2, so calling resume while playing
        // has no effect.
        if (mVideoEngine != null && isVideoPlaying()) {
            mVideoEngine.h();
        }
    }

    @Override
    public void resume() {
        if (mVideoEngine != null && isVideoPause()) {
            mVideoEngine.g();
        }
    }

    @Override
    public void release() {
        if (mVideoView != null) {
            mVideoView.releaseSurface(false);
        }
        this.isSurfaceValid = false;

        if (mVideoEngine != null) {
            this.mVideoEngine.j();
            // Later calls become no-ops until play builds a new engine.
            this.mVideoEngine = null;
        }
    }

    @Override
    public void onPrepared(h videoEngine) {

    }

    @Override
    public void onRenderStart(h videoEngine) {

    }

    @Override
    public void onPlaybackStateChanged(h videoEngine, int state) {
        // Only code 1, the playing state, is forwarded; each entry into it calls onPlay again.
        if (state == 1) {
            if (mVideoStatusListener != null) {
                mVideoStatusListener.onPlay();
            }
        }
    }

    @Override
    public void onLoadStateChanged(h videoEngine, int state) {

    }

    @Override
    public void onBufferingUpdate(h videoEngine, int percent) {

    }

    @Override
    public void onCompletion(h videoEngine) {
        if (mVideoStatusListener != null) {
            mVideoStatusListener.onComplete(getDuration());
        }
    }

    @Override
    public void onError(a_2 videoEngineError) {
        if (mVideoStatusListener != null) {
            mVideoStatusListener.onError();
        }
    }

    @Override
    public void onVideoSizeChanged(h videoEngine, int width, int height) {

    }

    @Override
    public void onStreamChanged(h videoEngine, int type) {

    }

    @Override
    public void onPrepare(h videoEngine) {

    }

    @Override
    public boolean onFetchedVideoInfo(g videoInfo) {
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // If no engine exists yet, the surface is not handed over and queued actions stay in the
        // list, but later execAction calls run immediately.
        this.isSurfaceValid = true;
        Surface surface = mVideoView.getSurface();
        // Falls back to wrapping the texture in a new Surface when the view has none.
        if (surface == null) {
            surface = new Surface(surfaceTexture);
        }
        if (mVideoEngine != null) {
            this.mVideoEngine.a(surface);
            // Runs queued actions only after the surface is set, so a queued playVideo starts with
            // a surface attached.
            execPendingActions();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        this.isSurfaceValid = false;
        return false;
    }

    @Override
    public void onVideoStatusException(int status) {
        if (mVideoStatusListener != null) {
            mVideoStatusListener.onError();
        }
    }

    protected void createVideoEngine() {
        if (this.mVideoEngine != null) {
            this.mVideoEngine.j();
        }
        this.mVideoEngine = new h(mContext, 0);
        // The casts pick between the a overloads, since this class implements both k and l.
        this.mVideoEngine.a((k) this);
        this.mVideoEngine.a((l) this);
        this.mVideoEngine.b(4, 2);
    }

    void playVideo() {
        // Exceptions from the engine calls go to onError instead of reaching the caller, which may
        // be the surface callback.
        try {
            this.mVideoEngine.a(true);
            this.mVideoEngine.b(false);
            this.mVideoEngine.g();
        } catch (Exception e) {
            if (mVideoStatusListener != null) {
                mVideoStatusListener.onError();
            }
        }
    }

    private void execPendingActions() {
        if (mExecutingActions) {
            return;
        }
        if (mPendingActions.isEmpty()) {
            return;
        }
        mExecutingActions = true;
        // Iterating over a copy keeps the loop free of ConcurrentModificationException if an
        // action touches the list.
        for (Runnable action : new ArrayList<>(mPendingActions)) {
            action.run();
        }
        mPendingActions.clear();
        mExecutingActions = false;
    }

    public void execAction(Runnable action) {
        if (action == null) {
            return;
        }

        // Actions wait until a surface is available
        if (isSurfaceValid) {
            // With a valid surface the action runs synchronously on the calling thread.
            action.run();
        } else {
            mPendingActions.add(action);
        }
    }
}

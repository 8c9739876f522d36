/*
 * Plays one video on a TextureView through a MediaPlayer that is created only when both a URI and
 * a Surface exist. setVideoURI and onSurfaceTextureAvailable each call open, so whichever comes
 * second starts async preparation; the prepared flag then gates start, pause, seek, duration and
 * position. Volume and listeners are kept in fields and read when the player fires, so they may be
 * set before or after a video is opened. Destroying the surface releases the player, and a new
 * surface reopens the stored URI.
 */
package com.bytedance.mediachooser.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays one video on a TextureView with MediaPlayer. The player is prepared once both the video
 * and the surface are there; subclasses fit the view to the video in {@link #setAspectRatio}.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Told after start succeeds, not when playback merely becomes possible.
     */
    public interface OnStartedListener {
        void onStarted(MediaPlayer mediaPlayer);
    }

    /**
     * Receives the video's pixel size each time MediaPlayer reports it, after setAspectRatio has
     * run.
     */
    public interface OnVideoChangeListener {
        void onVideoChange(int videoWidth, int videoHeight);
    }

    private Uri uri;
    private Surface surface;
    private MediaPlayer player;
    /**
     * True only between the prepared callback and the next release; reset whenever a new player is
     * opened.
     */
    private boolean prepared;
    /**
     * Left and right volume are kept so that a player opened later gets them at prepare time.
     */
    private float volume = 1f;
    private float volumeRight = 1f;
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnCompletionListener onCompletion;
    private MediaPlayer.OnErrorListener onError;
    private OnStartedListener onStarted;
    private OnVideoChangeListener onVideoChange;

    public TextureVideoView(Context context) {
        this(context, null, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        open();
    }

    private void open() {
        if (uri == null || surface == null) return;
        // Drops any earlier player first, so switching videos never leaves two players alive.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(getContext(), uri);
        } catch (IOException e) {
            // A failed data source is reported as MEDIA_ERROR_UNKNOWN with extra 0; the new player
            // stays unprepared, so playback calls do nothing.
            if (onError != null) onError.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        player.setSurface(surface);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.setVolume(volume, volumeRight);
            if (onPrepared != null) onPrepared.onPrepared(mp);
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            setAspectRatio(w, h);
            if (onVideoChange != null) onVideoChange.onVideoChange(w, h);
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletion != null) onCompletion.onCompletion(mp);
        });
        // Returns false when no error listener is set, which makes MediaPlayer go on to call the
        // completion listener.
        player.setOnErrorListener((mp, what, extra) -> onError != null && onError.onError(mp, what, extra));
        player.prepareAsync();
    }

    /** Fits the view to the video; does nothing here. */
    public void setAspectRatio(int videoWidth, int videoHeight) {
    }

    public boolean isInPlaybackState() {
        return player != null && prepared;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    public void start() {
        // Calls before preparation are dropped, not queued, so start right after setVideoURI has
        // no effect while start from the prepared listener works.
        if (!isInPlaybackState()) return;
        player.start();
        if (onStarted != null) onStarted.onStarted(player);
    }

    public void pause() {
        if (isPlaying()) player.pause();
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) player.seekTo(msec);
    }

    public int getDuration() {
        // Returns -1 while unprepared, whereas getCurrentPosition returns 0.
        return isInPlaybackState() ? player.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    public void setVolume(float left, float right) {
        volume = left;
        volumeRight = right;
        // Applied at once when a player exists, and again from the stored fields by the prepared
        // callback.
        if (player != null) player.setVolume(left, right);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onError = listener;
    }

    public void setOnStartedListener(OnStartedListener listener) {
        onStarted = listener;
    }

    public void setOnVideoChangeListener(OnVideoChangeListener listener) {
        onVideoChange = listener;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Wrapping the texture in a Surface and reopening lets a URI set before layout start
        // loading here.
        surface = new Surface(texture);
        open();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is released before its Surface, so it never renders into a released surface.
        release();
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}

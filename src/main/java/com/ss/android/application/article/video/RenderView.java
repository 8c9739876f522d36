package com.ss.android.application.article.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.imageloader.base.target.DrawableTarget;
import com.ss.android.framework.statistic.article.EventParamHelper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The view a video plays in, with its controls: the player draws on its surface (told through
 * RenderCallback) and the controller shows progress, loading, errors and the full-screen state on
 * it.
 */
public interface RenderView {
    View getView();

    void setFlags(int flags);

    void setVideoSize(int width, int height);

    void setRenderCallback(RenderCallback callback);

    void addSeekListener(VideoController.PlayerClickListenerBase listener);

    void setRenderSwipeCallback(SwipeCallback callback);

    void setSwipeFlags(boolean horizontal, boolean vertical);

    void showControls(boolean needAutoHide);

    void setTitleBarVisible(boolean visible);

    /** The list modes' "more" button. */
    void setListControlsVisible(boolean visible);

    /** The detail page's settings button. */
    void setDetailControlsVisible(boolean visible);

    /** The button that turns the sound of a muted feed video on. */
    void setSoundButtonVisible(boolean visible);

    /** The replay (and share) layout shown at the end. */
    void setReplayVisible(boolean visible);

    boolean tryShowDoubleTapTip(View containerView);

    void setLoadingVisible(boolean visible);

    void onPlayComplete(boolean fromUser);

    void setTitle(String title);

    void setDuration(long duration);

    void updateProgress(long currentPosition, long duration, int percent);

    void setSecondaryProgressVisible(boolean visible);

    void setVideoBackgroundColor(int color);

    void setVideoBackgroundUrl(String url, DrawableTarget target);

    void setPlayMode(int mode, boolean isFullscreen);

    void setBackVisible(boolean visible);

    void setCloseVisible(boolean visible);

    void setArticle(Article article);

    void setIMediaPlayer(IMediaPlayer player);

    void showErrorState(boolean errorState);

    void updatePlayState(boolean playing, boolean fromUser);

    void scheduleAutoHide(boolean delayed);

    boolean isSurfaceReady();

    void setScreenOnFlag(boolean on);

    boolean getScreenOn();

    void setWaveIconsVisible(boolean hasSound);

    void updateSoundIcon(boolean show, boolean fromUser);

    void setVideoOritation(boolean isPortrait);

    void enableFullscreenActions(Context context, EventParamHelper paramHelper, DetailCallback detailCallback);

    void removeFullscreenActions();

    void setVideoFullScreenSetting(boolean show);

    void setVideoFullscreenBtn(boolean isFullscreen);

    // The ad player's parts; a view without them (the article view) ignores these.
    /** autoFullscreen: the player fills the screen by itself (or is fullscreen); fullscreen: by the user's switch. */
    void updateFullscreenState(boolean autoFullscreen, boolean fullscreen);

    /** The countdown until the ad's controls hide. */
    void showCountdown(boolean show);

    /** The small in-feed layout of a list player that is not fullscreen. */
    void setInlineMode(boolean inline);

    void showHint(boolean show);

    /** The layout shown once the ad video has played to its end. */
    void showCompleteLayout(boolean show);

    /** A surface a player can draw on. */
    interface ISurfaceHolder {
        void bindPlayer(IMediaPlayer player);
    }

    /** Told when the view's surface comes, changes size and goes. */
    interface RenderCallback {
        void onSurfaceAvailable(ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(ISurfaceHolder holder);
    }

    /** Horizontal (seek) and vertical (volume, brightness) swipes over the video. */
    interface SwipeCallback {
        void onSwipeStart();

        void onSwipe(boolean horizontal, int deltaX, int deltaY);

        void onSwipeEnd(boolean horizontal);
    }

    /** Passes a SurfaceView's surface to the RenderCallback, also one that exists already. */
    class SurfaceCallback implements SurfaceHolder.Callback, ISurfaceHolder {
        private RenderCallback callback;
        private SurfaceHolder holder;
        private int width;
        private int height;

        public void setCallback(RenderCallback callback) {
            this.callback = callback;
            if (callback != null && holder != null) {
                callback.onSurfaceAvailable(this, width, height);
            }
        }

        public void reset() {
            callback = null;
        }

        @Override
        public void bindPlayer(IMediaPlayer player) {
            if (player != null) {
                player.setDisplay(holder);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            this.holder = holder;
            if (callback != null) {
                callback.onSurfaceAvailable(this, width, height);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.holder = holder;
            this.width = width;
            this.height = height;
            if (callback != null) {
                callback.onSurfaceChanged(this, format, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            this.holder = null;
            if (callback != null) {
                callback.onSurfaceDestroyed(this);
            }
        }
    }

    /** Passes a TextureView's surface to the RenderCallback, also one that exists already. */
    class TextureListener implements TextureView.SurfaceTextureListener, ISurfaceHolder {
        private RenderCallback callback;
        private SurfaceTexture texture;
        private Surface surface;
        private int width;
        private int height;

        public void setCallback(RenderCallback callback) {
            this.callback = callback;
            if (callback != null && texture != null) {
                callback.onSurfaceAvailable(this, width, height);
            }
        }

        public void reset() {
            callback = null;
        }

        @Override
        public void bindPlayer(IMediaPlayer player) {
            if (player != null && texture != null) {
                if (surface == null) {
                    surface = new Surface(texture);
                }
                player.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            if (surface != null && this.texture != texture) {
                surface.release();
                surface = null;
            }
            this.texture = texture;
            this.width = width;
            this.height = height;
            if (callback != null) {
                callback.onSurfaceAvailable(this, width, height);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            this.width = width;
            this.height = height;
            if (callback != null) {
                callback.onSurfaceChanged(this, 0, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            this.texture = null;
            if (callback != null) {
                callback.onSurfaceDestroyed(this);
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    }
}

package com.ss.android.application.article.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.article.EventParamHelper;

/**
 * A video player the screens drive: it loads an article's video or an ad into a layout, plays,
 * pauses, seeks, resizes, goes full screen and is released. The nested types are what it tells its
 * host.
 */
public interface VideoController {
    void init(FragmentActivity activity, VideoLaunchParams launchParams);

    void bindLayout(ViewGroup layout);

    void setCallback(VideoCallback callback);

    void setLogCallback(DetailCallback ctrlCallback, Article article);

    void loadVideo(Article article, int displayType, int videoHeight, boolean autoPlay, VideoLayoutInfo layoutInfo);

    void loadAd(AdContract ad, boolean gif, boolean autoPlay, int displayType, int videoHeight);

    void play();

    void pause();

    void seekTo(long position);

    boolean release(boolean isBusinessRequest);

    void setMuted(boolean isMuted);

    void resize(int w, int h, boolean animation);

    boolean isPlaying();

    boolean isFullScreen();

    boolean isInitialState();

    boolean isFinishedState();

    boolean isTransitioning();

    void clearTransition();

    boolean isHostActivity(Context context);

    void onHostResume(Context context);

    void onHostPause(Context context);

    boolean onBackPressed();

    Article getArticle();

    String getItemId();

    long getCurrentPosition();

    long getDuration();

    int getDisplayType();

    EventParamHelper getEventParams();

    RenderView getPlaybackInfo();

    // The names some screens call the members above by.
    default EventParamHelper getEventParamHelper() {
        return getEventParams();
    }

    default void setDetailCallback(DetailCallback callback, Article article) {
        setLogCallback(callback, article);
    }

    default void play(Article article, int width, int height, boolean autoPlay, VideoLayoutInfo layoutInfo) {
        loadVideo(article, width, height, autoPlay, layoutInfo);
    }

    default void pause(Context context) {
        onHostPause(context);
    }

    default void stop(Context context) {
        pause();
    }

    /** Released players are back in the initial state. */
    default boolean isReleased() {
        return isInitialState();
    }

    default RenderView getRenderView() {
        return getPlaybackInfo();
    }

    /** Enters or leaves full screen from code (a back press, a detail page closing); players
     * that switch only through their own controls ignore it. */
    default void setFullScreen(boolean fullScreen) {
    }

    /** A player is active while it holds a video or an ad, from loading until it is released. */
    default boolean isActive() {
        return !isInitialState();
    }

    /** Whether the player floats over the list instead of sitting in a cell; players that cannot float say false. */
    default boolean isFloating() {
        return false;
    }

    /** A floating player may ask not to be released while its cell scrolls away; players that cannot float never do. */
    default boolean isPreventRelease() {
        return false;
    }

    default void clearPreventRelease() {
    }

    /** Leaves full screen, as when a comment dialog opens over the player. */
    default void exitFullScreen() {
        setFullScreen(false);
    }

    /** Goes back to full screen after exitFullScreen. */
    default void restoreFullScreen() {
        setFullScreen(true);
    }

    /** Plays again after a pause. */
    default void resume() {
        play();
    }

    /** The url the player plays, null until one is resolved or for players without one. */
    default String getVideoUrl() {
        return null;
    }

    /** Told when the player enters or leaves full screen. */
    interface PlayerListener {
        void onFullscreenChanged(boolean fullscreen);
    }

    /** Taps, seeks and loading changes on the player's controls. */
    interface PlayerClickListenerBase extends View.OnClickListener, View.OnLongClickListener,
            SeekBar.OnSeekBarChangeListener {
        void onLoadingChanged(boolean loading);

        /** A double tap on the player; returns whether it was consumed. None is by default. */
        default boolean onDoubleTap(View view) {
            return false;
        }
    }

    /** A PlayerClickListenerBase that ignores what it does not override. */
    abstract class PlayerClickListener implements PlayerClickListenerBase {
        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onLoadingChanged(boolean loading) {
        }
    }

    /** Playback progress, buffering, first frame, end and release of the loaded video. */
    interface VideoCallback {
        default void onProgress(long position, long duration) {
        }

        default void onBufferingUpdate(String videoId, long duration, long position, long bufferedPosition) {
        }

        default void onRenderStart() {
        }

        default void onCompleted() {
        }

        default void onReleased() {
        }
    }

    interface CompletionCallback {
        void onPlayCompleted();
    }

    /** Told when the article's video cannot be played. */
    interface VideoLayoutInfo {
        void onPlayFailed(VideoModel video);
    }
}

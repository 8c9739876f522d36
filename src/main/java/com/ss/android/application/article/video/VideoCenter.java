/*
 * Singleton that keeps at most one active VideoController and routes playback calls to it.
 * switchToGifPlayer and switchToArticleVideoPlayer release the old player first, then install one
 * from the per-type cache in playersByType. Most overridden methods pass the call on to the
 * current player and return null, false, 0 or -1 when there is none. A successful release removes
 * that player from the cache, so the next switch builds a new instance. Two flags are kept apart
 * from the player: paused, set by pauseAll and cleared by onHostResume, and isFullScreen, set by
 * setFullScreen and cleared by exitFullScreen.
 */
package com.ss.android.application.article.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.wrapper.PlayerWrapper;
import com.ss.android.application.article.video.player.AdaptiveBitRatePlayer;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.playback.BackPressHandler;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Facade that forwards calls to the current {@link VideoController}.
 */
public class VideoCenter extends BaseVideoController {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static VideoCenter instance;
    /**
     * Cache of players keyed by type code; an entry stays until release succeeds on it while it is
     * the current player.
     */
    private Map<Integer, VideoController> playersByType = new HashMap<>();
    /**
     * The no-argument Handler uses the Looper of the thread that first builds the singleton, so
     * exitFullScreen's delayed task runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Null means no player is active; every forwarding method checks for this before calling
     * through.
     */
    private VideoController currentPlayer;
    private boolean paused = false;

    private VideoCenter() {

    }

    /**
     * The outer check skips the lock once the instance exists; the inner check keeps two threads
     * that both saw null from building two instances.
     */
    public static VideoCenter getInstance() {
        if (instance == null) {
            synchronized (VideoCenter.class) {
                if (instance == null) {
                    instance = new VideoCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached player for the type, or builds one (for example 3 gives GifVideoPlayer)
     * and caches it. A type outside 0 to 7 leaves player null, and that null is cached, so later
     * calls for that type also return null.
     */
    private VideoController createPlayer(int type) {
        VideoController player = null;
        if (playersByType.containsKey(type)) {
            return playersByType.get(type);
        }
        if (type == 0) {
            player = new YouTubeVideoPlayer();
        } else if (type == 1) {
            player = new WebVideoPlayer();
        } else if (type == 2) {
            player = new ArticleVideoManager();
        } else if (type == 3) {
            player = new GifVideoPlayer();
        } else if (type == 4) {
            player = new YouTubeVideoController();
        } else if(type == 5) {
            player = new AdVideoController();
        } else if (type == 6) {
            player = new NativeVideoPlayer();
        } else if (type == 7 ) {
            player = new DailyMotionVideoPlayer();
        }
        playersByType.put(type, player);
        return player;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void applyLocale(Activity context) {
        // The version check matches the @TargetApi level. The type-4 player is fetched or created
        // and cached first, and its static initPlayer runs before the activity's resources are
        // given AppCore's locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            VideoController videoController = createPlayer(4);
            // Returns without touching the locale when the cached type-4 entry is null or is not a
            // YouTubeVideoController.
            if (videoController == null || !(videoController instanceof YouTubeVideoController)) {
                return;
            }

            YouTubeVideoController.initPlayer(context);
            // Any failure while updating the configuration is swallowed, so applyLocale never
            // throws from this step.
            try {
                Configuration configuration = context.getResources().getConfiguration();
                Locale currentLocale = AppCore.getInstance().getLocale();
                configuration.locale = currentLocale;
                context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            } catch (Throwable ignore) {
            }
        }
    }

    private VideoController getCurrentPlayer() {
        return currentPlayer;
    }

    public void switchToGifPlayer() {
        // If release returns false, currentPlayer is still replaced on the next line, and the old
        // player stays in the cache under its own type.
        releasePlayer();
        currentPlayer = createPlayer(3);
    }

    public void switchToArticleVideoPlayer() {
        releasePlayer();
        currentPlayer = createPlayer(2);
    }

    public void releasePlayer() {
        // Always asks the player to process its transition.
        release(true);
    }

    /** A page of activity is shown: a player that plays for another activity is released. */
    public void bindContext(FragmentActivity activity) {
        // A null activity or no current player leaves everything as it is; only a player hosted by
        // a different activity is released.
        if (activity != null && getCurrentPlayer() != null && !getCurrentPlayer().isHostActivity(activity)) {
            releasePlayer();
        }
    }

    @Override
    public void init(FragmentActivity activity, VideoLaunchParams params) {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().init(activity, params);
        }
    }

    @Override
    public void setCallback(VideoController.VideoCallback callback) {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().setCallback(callback);
        }
    }

    @Override
    public void bindLayout(ViewGroup layoutContainer) {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().bindLayout(layoutContainer);
        }
    }

    @Override
    public RenderView getPlaybackInfo() {
        if (getCurrentPlayer() != null) {
            return getCurrentPlayer().getPlaybackInfo();
        }
        return null;
    }

    @Override
    public void loadVideo(Article article, int offset, int displayType, boolean fromFullscreen,
                          VideoController.VideoLayoutInfo layoutInfo) {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().loadVideo(article, offset, displayType, fromFullscreen, layoutInfo);
        }
    }

    @Override
    public void loadAd(AdContract ad, boolean isPreload, boolean isAlternate, int offset, int displayType) {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().loadAd(ad, isPreload, isAlternate, offset, displayType);
        }
    }

    @Override
    public void play() {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().play();
        }
    }

    @Override
    public void pause() {
        if (getCurrentPlayer() != null) {
            // Calls pause only on a player that reports it is playing, so an idle or finished
            // player gets no pause call.
            if (getCurrentPlayer().isPlaying()) {
                getCurrentPlayer().pause();
            }
        }
    }

    @Override
    public boolean release(boolean processTransition) {
        // The result is the player's own answer. With no player the result is true, so callers
        // treat "nothing to release" as released.
        boolean released = false;
        if (getCurrentPlayer() != null) {
            released = getCurrentPlayer().release(processTransition);
            if (released) {
                Logger.debug("VideoCenter", "release fail");
                // Removes one cache entry whose value is this player, so createPlayer builds a
                // fresh instance for that type next time.
                playersByType.values().remove(currentPlayer);
                currentPlayer = null;
            }
        } else {
            released = true;
        }
        return released;
    }

    @Override
    public void seekTo(long seek) {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().seekTo(seek);
        }
    }

    @Override
    public void setLogCallback(DetailCallback logCallback, Article article) {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().setLogCallback(logCallback, article);
        }
    }

    @Override
    public boolean isFullScreen() {
        // Debug builds ignore the player and use the back-press handler's setting; other builds
        // ask the current player, or return false when there is none.
        if (AppConfig.IS_DEBUG) {
            // In debug builds the back-press handler decides
            return BackPressHandler.PlayerConfig.isEnabled();
        } else {
            return (getCurrentPlayer() != null ? getCurrentPlayer().isFullScreen() : false);
        }
    }

    @Override
    public boolean isPlaying() {
        return (getCurrentPlayer() != null ? getCurrentPlayer().isPlaying() : false);
    }

    @Override
    public boolean isInitialState() {
        VideoController player = getCurrentPlayer();
        // With no player the state counts as initial.
        return player == null || player.isInitialState();
    }

    @Override
    public boolean isFinishedState() {
        VideoController player = getCurrentPlayer();
        // With no player the state is never finished, so exitFullScreen will call play.
        return player != null && player.isFinishedState();
    }

    @Override
    public boolean isTransitioning() {
        VideoController player = getCurrentPlayer();
        // With no player this reports true, the opposite default from isFinishedState.
        return player == null || player.isTransitioning();
    }

    @Override
    public void clearTransition() {
        VideoController player = getCurrentPlayer();
        if(player != null) {
            player.clearTransition();
        }
    }

    @Override
    public void resize(int width, int height, boolean active) {
        VideoController player = getCurrentPlayer();
        if(player != null) {
            player.resize(width, height, active);
        }
    }

    @Override
    public boolean isHostActivity(Context activity) {
        return (getCurrentPlayer() != null ? getCurrentPlayer().isHostActivity(activity) : false);
    }

    @Override
    public Article getArticle() {
        if (getCurrentPlayer() != null) {
            return getCurrentPlayer().getArticle();
        }
        return null;
    }

    @Override
    public String getItemId() {
        if (getCurrentPlayer() != null) {
            return getCurrentPlayer().getItemId();
        }
        return null;
    }

    @Override
    public int getDisplayType() {
        // -1 stands for no display type when there is no player.
        return (getCurrentPlayer() != null ? getCurrentPlayer().getDisplayType() : -1);
    }

    @Override
    public long getCurrentPosition() {
        if (getCurrentPlayer() != null) {
            return getCurrentPlayer().getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        long time = 0L;
        if (getCurrentPlayer() != null) {
            time = getCurrentPlayer().getDuration();
        }
        return time;
    }

    @Override
    public void onHostResume(Context activity) {
        // Clears the mark that pauseAll(true) set.
        paused = false;
        // The render view is made visible again before the player is resumed; getPlaybackInfo is
        // called twice and may return null each time.
        View contentView = (getPlaybackInfo() != null ? getPlaybackInfo().getView() : null);
        if (contentView != null) {
            ViewUtils.setViewVisibility(contentView, View.VISIBLE);
        }
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().onHostResume(activity);
        }
    }

    @Override
    public void onHostPause(Context activity) {
        if (getCurrentPlayer() != null) {
            // Both the player-side isFullScreen() and the field set by setFullScreen must be true;
            // then the player is only paused instead of receiving onHostPause.
            if (isFullScreen() && isFullScreen) {
                getCurrentPlayer().pause();
            } else {
                getCurrentPlayer().onHostPause(activity);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return (getCurrentPlayer() != null ? getCurrentPlayer().onBackPressed() : false);
    }

    /**
     * False when YouTubeVideoPlayer is not available. Otherwise the screen width must be strictly
     * greater than min_youtube_player_width: a 720 px screen against a 720 px minimum gives false.
     */
    public static boolean isWideEnough(Context context) {
        boolean available = YouTubeVideoPlayer.isYouTubeAvailable(context);
        if (!available) return false;
        int screenWidth = ViewUtils.getScreenWidth(context);
        return screenWidth > context.getResources().getDimensionPixelSize(
                R.dimen.min_youtube_player_width);
    }

    /**
     * Separate from the isFullScreen() method: this field is set only by setFullScreen and cleared
     * by exitFullScreen.
     */
    private boolean isFullScreen;

    public boolean isFullScreenSet() {
        return isFullScreen;
    }

    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void exitFullScreen() {
        // Immersive mode is turned off only when both full-screen checks hold. It happens after
        // 300 ms on the handler's thread, on whatever activity AppCore holds at that moment; a
        // null activity is skipped.
        if (getInstance().isFullScreen() && isFullScreen) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity baseActivity = AppCore.getInstance().getCurrentActivity();
                    if (baseActivity != null) {
                        StatusBarUtils.setImmersive(baseActivity, false);
                    }
                }
            }, 300);
        }
        // Playback resumes whether or not the full-screen checks held, unless the player is
        // finished or absent.
        if (!isFinishedState()) {
            play();
        }
        isFullScreen = false;
    }

    /**
     * Pauses the current player for a page that is hidden; with markPaused, isPaused() stays true
     * until onHostResume.
     */
    public void pauseAll(boolean markPaused) {
        // pause() only acts on a playing player, so paused can become true even when nothing was
        // playing.
        pause();
        if (markPaused) {
            paused = true;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public VideoController createPlayerFor(int playerType) {
        // Builds a new player on every call. It is neither cached nor made current, unlike
        // createPlayer. Types outside 0 to 7 return null.
        switch (playerType) {
            case 0:
                return new YouTubeVideoPlayer();
            case 1:
                return new WebVideoPlayer();
            case 2:
                // Type 2 is wrapped in PlayerWrapper. It uses the adaptive bit-rate player when
                // the debug preference or AppCore's device check is true, and ArticleVideoManager
                // otherwise.
                if (SettingsManager.getInstance().debugPrefs.adaptiveEnabled.get() ||
                        AppCore.getInstance().isHuaweiDevice()) {
                    return new PlayerWrapper(new AdaptiveBitRatePlayer());
                } else {
                    return new PlayerWrapper(new ArticleVideoManager());
                }
            case 3:
                return new GifVideoPlayer();
            case 4:
                return new YouTubeVideoController();
            case 5:
                return new AdVideoController();
            case 6:
                return new NativeVideoPlayer();
            case 7:
                return new DailyMotionVideoPlayer();
        }
        return null;
    }

    @Override
    public EventParamHelper getEventParamHelper() {
        // Returns null in every case.
        return null;
    }
}

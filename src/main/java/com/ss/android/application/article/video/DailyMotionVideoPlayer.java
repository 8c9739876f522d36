/*
 * Plays an article's video through one IDailyMotionPlayer view held in static fields, so every
 * instance shares the same player, and reports playback to a MediaPlayerAdapter stats tracker.
 * init binds the activity, creates the player if none exists, builds the tracker and registers
 * listeners. bindLayout then picks the container. loadVideo loads the video id, moves the shared
 * view into that container and starts load stats. release pauses, detaches and reports, then sets
 * the static player to null, so the next init or loadVideo on any instance creates a new one. Most
 * playback calls do nothing while the player is null, which holds before creation, after a failed
 * creation and after release.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dailymotion.android.view.IDailyMotionPlayer;
import com.dailymotion.android.view.b_2;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.article.Article;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

/**
 * Also acts as the b_2 listener that init hands to the shared player through
 * addFullScreenListener.
 */
public class DailyMotionVideoPlayer extends BaseVideoController  implements b_2 {
    private static final String TAG = "l";

    public static boolean sEnabled = true;
    /**
     * Shared by all instances. It is created lazily by initPlayer and set to null by release, so
     * after any instance releases, the next init or loadVideo on any instance creates a fresh
     * player.
     */
    private static IDailyMotionPlayer sPlayer;
    /**
     * Set true only next to a successful creation in initPlayer and set false in release. init and
     * loadVideo test this flag rather than sPlayer.
     */
    private static boolean sPlayerCreated;
    private VideoController.PlayerListener playbackCallback;
    private ViewGroup container;
    private ViewGroup parentContainer;
    private MediaPlayerAdapter statsTracker;
    /**
     * Read only by isTransitioning, which treats the first 1000 ms after this time as
     * transitioning for display type 1.
     */
    private long lastActionTime;
    private Article loadedArticle;
    /**
     * Set by play and pause, set true by loadVideo when the player already exists, and cleared by
     * init and release. The player callbacks below never change it.
     */
    private boolean isPlaying;
    private boolean fullScreen2;
    private boolean hasError;
    private boolean isStalled;
    private String category;
    private String videoSource;
    /**
     * When true at release, the tracker gets onPlayEnd instead of onPlayBreak. release resets it
     * to false.
     */
    private boolean shouldReport = false;
    protected WeakReference<DetailCallback> hostRef;
    protected EventParamHelper statParams;
    private WeakReference<Activity> hostActivityRef;
    /**
     * Stored by loadVideo and passed to ViewUtils.setLayoutSize for the player view.
     */
    private int rowIndex;
    private int columnIndex;
    protected int playbackState = 0; // 0: init, 1: start play, 2: finish
    private long startTime = 0L;
    private long endTime = 0L;
    private boolean firstPlay = true;
    private boolean released = false;

    /**
     * Must run before loadVideo, because it sets the displayType and tracker that loadVideo reads.
     * The log shows the old displayType next to the new one, since it runs before the assignment.
     * category is set before createStatsTracker because the factory receives it. An empty category
     * becomes "video".
     */
    @Override
    public void init(FragmentActivity activity, VideoLaunchParams params) {
        Logger.debug(TAG, "init: " + displayType + " " + params.displayType);
        bindActivity(activity);
        // A second instance reuses the view created by the first instead of building another.
        if (!sPlayerCreated) {
            initPlayer(getActivity());
        }
        videoSource = params.videoSource;
        category = StringUtils.isEmpty(params.category) ? "video"  : params.category;
        statsTracker = createStatsTracker(videoSource, params.placeHolder);
        parentContainer = params.container;
        displayType = params.displayType;
        playbackCallback = params.playerListener;
        isPlaying = false;
        seekTo(params.startPosition);
        // Skipped when creation failed and left sPlayer null, so no listeners are attached in that
        // case.
        if (sPlayer != null) {
            sPlayer.addFullScreenListener(this);
            sPlayer.setPlayerListenner(playerListener);
        }
    }

    /**
     * Builds the shared player from the application context and sizes it to fill its parent. Any
     * exception, including the one thrown for a null activity, is swallowed. sPlayer and
     * sPlayerCreated then stay unset, so the next init or loadVideo tries again.
     */
    private void initPlayer(Activity activity) {
        try {
            if (sPlayerCreated) return;

            if (sPlayer == null) {
                sPlayer = com.dailymotion.android.a_2.a(activity.getApplicationContext());
                sPlayer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                sPlayerCreated = true;
            }
        } catch (Exception e) {}
    }

    /**
     * Display type 0 uses the group itself. Type 1 looks up the child whose id is stored as the
     * group's Integer tag; a non-Integer tag throws ClassCastException and a null tag throws on
     * unboxing. Other types leave container as it was, and loadVideo then returns early if it is
     * still null.
     */
    @Override
    public void bindLayout(ViewGroup group) {
        switch (displayType) {
            case 0:
                this.container = group;
                break;
            case 1: {
                ViewGroup root = group;
                Integer containerId = (Integer) root.getTag();
                container = (ViewGroup) root.findViewById(containerId);
                break;
            }
        }
        Logger.debug(TAG, "bindLayout: " + group);
    }

    /**
     * Returns null when no activity is bound or the activity has been collected. Each later use of
     * the tracker is null-checked, so stats are then skipped.
     */
    protected MediaPlayerAdapter createStatsTracker(String videoSource, String placeHolder) {
        Activity activity = (hostActivityRef != null) ? hostActivityRef.get() : null;
        if (activity != null) {
            return VideoStatusFactory.create(activity.getApplicationContext(), videoSource, placeHolder, category);
        }
        return null;
    }

    /**
     * Sets playbackState to 1 first, even if loading is then skipped. If the player did not exist
     * yet, it tries to create it and leaves isPlaying false. Otherwise isPlaying becomes true,
     * although play is not called here.
     */
    @Override
    public void loadVideo(Article article, int row, int col, boolean autoPlay, VideoController.VideoLayoutInfo layoutInfo) {
        Logger.debug(TAG, "loadVideo");
        playbackState = 1;
        rowIndex = row;
        columnIndex = col;
        loadedArticle = article;
        if (!sPlayerCreated) {
            initPlayer(getActivity());
        } else {
            isPlaying = true;
        }
        // Without a bound container or a created player, playbackState stays 1 but nothing loads and
        // no stats start.
        if (container == null || sPlayer == null) {
            return;
        }
        sPlayer.initialize();
        sPlayer.loadVideo(article.mVideo.id, 0);
        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the shared view is detached from wherever a previous load placed it.
        if (sPlayer.getParent() != null) {
            ((ViewGroup) sPlayer.getParent()).removeView(sPlayer);
        }
        container.addView(sPlayer);
        ViewUtils.setLayoutSize(sPlayer, rowIndex, columnIndex);
        // The player is told to intercept events only for display type 0.
        sPlayer.ifInterceptEvent(displayType == 0);

        if (statsTracker != null) {
            // When autoPlay is true, display types other than 1, 3, 4 and 5 make no setAutoPlay
            // call at all.
            if (autoPlay) {
                if (displayType == 1) {
                    statsTracker.setAutoPlay(true, "celldisplay");
                } else if (displayType == 3) {
                    statsTracker.setAutoPlay(true, "autonext");
                } else if (displayType == 4) {
                    statsTracker.setAutoPlay(true, "natantcelldisplay");
                } else if (displayType == 5) {
                    statsTracker.setAutoPlay(true, "natantautonexty");
                }
            } else {
                statsTracker.setAutoPlay(false, null);
            }
            statsTracker.setSupportType("unsupport");
            statsTracker.onLoadStart();
        }
    }

    @Override
    public void resize(int row, int col, boolean autoPlay) {

    }

    @Override
    public void play() {
        if (sPlayer != null) {
            sPlayer.play();
            isPlaying = true;
        }
    }

    @Override
    public void pause() {
        if (sPlayer != null) {
            sPlayer.pause();
            isPlaying = false;
        }
    }

    /**
     * Returns true when no player or container is attached. Returns false, doing nothing, while
     * isTransitioning holds. Returns true after a full teardown. The watch percentage is read
     * first because, once sPlayer is null, getDuration returns 0 and getWatchProgress would give
     * -1.
     */
    @Override
    public boolean release(boolean autoRelease) {
        if (sPlayer == null || container == null) return true;

        if (isTransitioning()) {
            Logger.debug(TAG, "release failed: " + isStalled + " " + hasError);
            return false;
        }

        int watchProgress = getWatchProgress();

        // An exception from pause is caught so the view is still detached and released. In that
        // case released and playbackState are not set here, though isPlaying is cleared again
        // below.
        try {
            sPlayer.pause();
            released = true;
            isPlaying = false;
            playbackState = 0;
        } catch (Exception e) {
            if (Logger.isDebug()) e.printStackTrace();
        }
        container.removeView(sPlayer);
        loadedArticle = null;
        isPlaying = false;
        // onStop(1) always comes first. After a normal pause, playbackState is 0 here, so
        // onPlayBreak follows unless shouldReport was set.
        if (statsTracker != null) {
            statsTracker.onStop(1);

            if (shouldReport) {
                statsTracker.onPlayEnd(watchProgress);
            } else if (playbackState != 7 && playbackState != -1) {
                statsTracker.onPlayBreak();
            }
        }
        // Listeners are removed and the static fields cleared last. The next init or loadVideo on
        // any instance then builds a new player.
        sPlayer.release();

        sPlayer.removeDailyMotionEventListener();
        sPlayer.removeFullScreenListener();

        container = null;
        parentContainer = null;
        statParams = null;
        shouldReport = false;
        sPlayerCreated = false;
        sPlayer = null;
        return true;
    }

    /**
     * Ignored while no player exists, so the start position from init has no effect when creation
     * failed.
     */
    @Override
    public void seekTo(long position) {
        if (sPlayer != null) {
            sPlayer.seek(position);
        }
    }

    @Override
    public void setCallback(VideoController.VideoCallback callback) {

    }

    /**
     * The host is kept through a weak reference even when no tracker exists. statParams is rebuilt
     * only when the host supplies a helper; otherwise its earlier value, possibly null, is passed
     * on. The article must then be non-null and an ItemIdInfo. Duration is multiplied by 1000 and
     * truncated, so 12.5 becomes 12500.
     */
    @Override
    public void setLogCallback(DetailCallback callback, Article article) {
        if (callback != null) {
            hostRef = new WeakReference<>(callback);
        }
        if (statsTracker == null) {
            return;
        }
        if (callback != null && callback.getEventParamHelper() != null) {
            statParams = new EventParamHelper(callback.getEventParamHelper(), YouTubeVideoController.class.getName());
            EventParamUtils.putItemIdInfo(statParams, (ItemIdInfo) article);
            statParams.put("video_site", article.mVideo.site);
            statParams.put("article_video_duration", (int) (article.mVideo.duration*1000.0));
        }
        statsTracker.setLogContext(callback, article, statParams);
    }

    @Override
    public RenderView getPlaybackInfo() {
        return null;
    }

    @Override
    public void clearTransition() {

    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public Article getArticle() {
        return loadedArticle;
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 without a live player; after release() sPlayer is null. The same applies to
        // getDuration, while setPlayerMuted still needs a live player.
        return sPlayer != null ? sPlayer.getPosition() : 0L;
    }

    @Override
    public long getDuration() {
        return sPlayer != null ? sPlayer.getDuration() : 0L;
    }

    @Override
    public void loadAd(AdContract ad, boolean autoPlay, boolean hasCover, int row, int col) {

    }

    @Override
    public boolean isHostActivity(Context context) {
        return false;
    }

    /**
     * Forwards host lifecycle events to the player view only on API 11 (Honeycomb) and later.
     */
    @Override
    public void onHostResume(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && sPlayer != null) {
            sPlayer.onResume();
        }
    }

    @Override
    public void onHostPause(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && sPlayer != null) {
            sPlayer.onPause();
        }
    }

    /**
     * Consumes back while fullScreen is set, even when no player exists or exitFullScreen throws.
     * Otherwise it returns false so the host handles the key.
     */
    @Override
    public boolean onBackPressed() {
        Logger.debug(TAG, "onBackPressed: " + fullScreen);
        if (fullScreen) {
            if (sPlayer != null) {
                try {
                    sPlayer.exitFullScreen();
                } catch (Exception e) {
                    if (Logger.isDebug()) e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int getDisplayType() {
        return displayType;
    }

    @Override
    public String getItemId() {
        return null;
    }

    @Override
    public boolean isInitialState() {
        return playbackState == 0;
    }

    @Override
    public boolean isFinishedState() {
        return playbackState == 2;
    }

    /**
     * Only display type 1 can be transitioning. There it is true on error, on stall, or within
     * 1000 ms of lastActionTime; for example, lastActionTime 5000 and now 5600 gives 600 < 1000,
     * so release refuses.
     */
    @Override
    public boolean isTransitioning() {
        return (this.hasError || this.isStalled || (System.currentTimeMillis() - this.lastActionTime) < 1000L) && displayType == 1;
    }

    // aar 播放相关方法
    public void setPlayerMuted(boolean isMuted) {
        if (isMuted) {
            sPlayer.mute();
        } else {
            sPlayer.unmute();
        }
    }

    public void bindActivity(FragmentActivity activity) {
        hostActivityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return (hostActivityRef != null) ? hostActivityRef.get() : null;
    }

    /**
     * Computed as position times 100 divided by duration in long arithmetic, then cast. For
     * example, 45000 of 90000 gives 50. It returns -1 when duration is 0, which includes the case
     * with no player.
     */
    protected int getWatchProgress() {
        if (getDuration() != 0) {
            return (int) (getCurrentPosition() * 100 / getDuration());
        }
        return -1;
    }

    @Override
    public EventParamHelper getEventParams() {
        return this.statParams;
    }


    /**
     * Registered on the shared player in init. Each callback only logs and shows a toast when
     * verbose logging is on. None of them changes isPlaying, playbackState or the tracker.
     */
    com.dailymotion.android.view.a_2 playerListener = new com.dailymotion.android.view.a_2() {

        /**
         * Called when the player is ready (videos can be loaded)
         */
        @Override
        public void onVideoReady() {
            if (Logger.isVerbose()) {
                Logger.verbose(TAG, "daily video is ready");
                Toast.makeText(getActivity(), "YouTube Video is Ready.", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Called when the player is switching from the video to the ads video and backward
         *
         * @param status indicate if an ads video is in playing
         */
        @Override
        public void onShowAds(boolean status) {
            if (Logger.isVerbose()) {
                Logger.verbose(TAG, "daily video on show ads " + String.valueOf(status) );
                Toast.makeText(getActivity(), "YouTube Video onShowAds " + String.valueOf(status), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Called when a buffering is in progress or done
         *
         * @param bloading indicate if a buffering is in progress
         */
        @Override
        public void onBuffering(boolean bloading) {
            if (Logger.isVerbose()) {
                Logger.verbose(TAG, "daily video buffering bloading " + String.valueOf(bloading) );
                Toast.makeText(getActivity(), "YouTube Video onBuffering " + String.valueOf(bloading), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Called when a video is completed (came to an end)
         */
        @Override public void onCompleted() {
            if (Logger.isVerbose()) {
                Logger.verbose(TAG, "daily video on completed " );
                Toast.makeText(getActivity(), "YouTube Video onCompleted ", Toast.LENGTH_SHORT).show();
            }
        }
    };
}

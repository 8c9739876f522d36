/*
 * Plays an article's video in one shared YouTube player view. The view is created once, reports
 * readiness later through onReady, and is moved into whichever controller's container needs it.
 * The static listener and view are shared by all instances. Each constructor points the listener
 * at the newest controller. The listener then writes position, duration, play state and the
 * first-play flag back into that controller and forwards state changes and errors to its stats
 * reporter. Use follows init, then loadVideo to attach the view, then release to detach it.
 * Full-screen entry and exit arrive as callbacks from the view and rearrange layout, orientation
 * and system UI by display type.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.pierfrancescosoffritti.youtubeplayer.AbstractYouTubeListener;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.detail.activity.DetailActivityTargets;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

public class YouTubeVideoController extends BaseVideoController implements YouTubePlayerFullScreenListener {
    public static final String TAG = "ba";

    public static boolean enabled = true;

    /**
     * Time of the last setFullScreenState call. isTransitioning treats the second after it as
     * still transitioning.
     */
    private long lastFullScreenChangeTime;
    private VideoController.PlayerListener viewConfig;

    /**
     * Created by the first init of each controller and kept across later init calls. Every
     * reporting path checks it for null.
     */
    MediaPlayerAdapter statsReporter;
    /**
     * fullScreenChanging is set on entering full screen and cleared on exit. fullScreenSwitched is
     * set on exit and cleared on entry, by clearTransition, and by a refused release.
     */
    private boolean fullScreenSwitched;
    private boolean fullScreenChanging;
    boolean isPlaying;
    /**
     * Seconds as reported by the listener; getDuration and getCurrentPosition convert them to
     * milliseconds.
     */
    float durationSeconds;
    float currentSecond;
    /**
     * Makes onFirstPlay fire once per controller, on its first playing state.
     */
    boolean firstPlayReported = false;

    /**
     * One listener for all instances. It talks to the most recently constructed controller, which
     * is not necessarily the one that called loadVideo.
     */
    private static YouTubeVideoController.YouTubeListener sListener = new YouTubeVideoController.YouTubeListener();
    /**
     * Set by the listener's onReady. Until then, init calls initPlayer again and loadVideo leaves
     * loading to onReady.
     */
    static boolean isReady;
    /**
     * Built with the application context so it can outlive any one activity, and moved between
     * containers.
     */
    static YouTubePlayerView sPlayerView;

    /**
     * Taken from the second and third loadVideo arguments and reused when the view returns from
     * full screen.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Host of the view outside full screen. bindLayout chooses it and release clears it.
     */
    private ViewGroup container;
    /**
     * Full-screen host from the launch params, used only for display type 1.
     */
    private ViewGroup fullScreenContainer;

    private String videoSource;

    /**
     * Each new controller takes over the shared listener, so player callbacks stop reaching
     * earlier controllers.
     */
    public YouTubeVideoController() {
        sListener.setController(this);
    }

    @Override
    public void init(FragmentActivity activity, VideoLaunchParams launchParams) {
        Logger.debug(TAG, "init: " + this.displayType + " " + launchParams.displayType);

        if (!isReady) {
            initPlayer(activity);
        }

        this.itemKey = launchParams.itemKey;
        this.videoSource = StringUtils.isEmpty(launchParams.source) ? "video" : launchParams.source;
        // Created on the first init only, so the reporter keeps the item key and source of that
        // first call.
        if (statsReporter == null) {
            statsReporter = VideoStatusFactory.create(activity, this.itemKey, launchParams.statusParams, this.videoSource);
        }
        fullScreenContainer = launchParams.container;
        // displayType must be set before bindLayout, which picks the container by it.
        displayType = launchParams.displayType;
        viewConfig = launchParams.viewConfig;
        setActivity(activity);
        bindLayout(launchParams.layout);
        isPlaying = false;
        if (sPlayerView != null) {
            sPlayerView.addFullScreenListener(this);
        }
    }

    private void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    private Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    public void bindLayout(final ViewGroup layout) {
        // Display type 1 hosts the player in the child that the layout's tag names; every other
        // type hosts it in the layout itself.
        switch (displayType) {
            case 0: {
                container = layout;
                break;
            }
            // If the tagged child is missing, container becomes null. The later loadVideo then
            // throws at addView, and release returns early.
            case 1: {
                // the tag holds the id of the child that hosts the player
                container = (ViewGroup) layout.findViewById((Integer) layout.getTag());
                break;
            }
            default:
                container = layout;
                break;
        }
        Logger.debug(TAG, "bindLayout: " + layout);
    }

    /**
     * Sets play state 1 and records the size and article. If the player is not ready, it starts
     * initialisation and onReady loads the article later. Otherwise it loads the article from 0
     * seconds at once. In both cases the shared view is moved into this container and sized.
     */
    @Override
    public void loadVideo(Article article, int videoWidth, int videoHeight, boolean autoPlay, VideoController.VideoLayoutInfo layoutInfo) {
        Logger.debug(TAG, "loadVideo");
        playState = 1;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.article = article;

        if (!isReady) {
            initPlayer(getActivity());
        } else {
            sPlayerView.loadVideo(article.mVideo.id, 0);
            // Set here without waiting for a playing state from the player.
            isPlaying = true;
        }

        // A view can have only one parent, so it is detached from the previous controller's
        // container first.
        if (sPlayerView.getParent() != null) {
            ((ViewGroup) sPlayerView.getParent()).removeView(sPlayerView);
        }
        container.addView(sPlayerView);
        ViewUtils.setLayoutSize(sPlayerView, this.videoWidth, this.videoHeight);
        if (statsReporter != null) {
            // Auto-play reasons exist only for display types 1, 3, 4 and 5. With autoPlay on and
            // any other type, setAutoPlay is not called at all.
            if (autoPlay) {
                if (displayType == 1) {
                    statsReporter.setAutoPlay(true, "celldisplay");
                } else if (displayType == 3) {
                    statsReporter.setAutoPlay(true, "autonext");
                } else if (displayType == 4) {
                    statsReporter.setAutoPlay(true, "natantcelldisplay");
                } else if (displayType == 5) {
                    statsReporter.setAutoPlay(true, "natantautonexty");
                }
            } else {
                statsReporter.setAutoPlay(false, null);
            }
            statsReporter.onVideoLoaded();
            statsReporter.setPlayerType("unsupport");
        }
    }

    /**
     * Ads are not supported: any call throws IllegalArgumentException.
     */
    @Override
    public void loadAd(AdContract ad, boolean autoPlay, boolean isVideoAd, int displayType, int videoHeight) {
        throw new IllegalArgumentException("don't support ad video");
    }

    /**
     * Creates the shared view on first use with full-size FrameLayout params, then starts its
     * initialisation with the shared listener. It does nothing once the player is ready. Any
     * exception is swallowed, including a null activity while the view is still missing, so
     * callers cannot tell whether initialisation began.
     */
    public static void initPlayer(final Activity activity) {
        try {
            if (isReady) return;
            if (sPlayerView == null) {
                sPlayerView = new YouTubePlayerView(activity.getApplicationContext());
                sPlayerView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
            sPlayerView.initialize(sListener, true);
        } catch (Exception e) {}
    }

    /**
     * Returns quietly while no view exists. isPlaying changes only if the player call does not
     * throw.
     */
    @Override
    public void play() {
        if (sPlayerView == null) return;
        try {
            sPlayerView.playVideo();
            isPlaying = true;
        } catch (Exception e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pause() {
        if (sPlayerView == null) return;
        try {
            sPlayerView.pauseVideo();
            isPlaying = false;
        } catch (Exception e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Detaches the shared view and clears this controller's per-video state. A false result means
     * release was refused and only fullScreenSwitched changed.
     */
    @Override
    public boolean release(boolean isBusinessRequest) {
        Logger.debug(TAG, "try to release");
        if (sPlayerView == null || container == null) {
            return true;
        }
        // Only display type 1 can be refused. Clearing fullScreenSwitched lets a retry succeed
        // once fullScreenChanging is false and a second has passed since the last state change.
        if (isTransitioning()) {
            Logger.debug(TAG, "release failed: " + fullScreenSwitched + " " + fullScreenChanging);
            fullScreenSwitched = false;
            return false;
        }

        // Taken before pausing and detaching. It is -1 while the duration is unknown.
        int progress = getProgressPercent();
        try {
            sPlayerView.pauseVideo();
            isPlaying = false;
            playState = 0;
        } catch (Exception e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        }
        container.removeView(sPlayerView);
        sPlayerView.removeFullScreenListener(this);
        article = null;
        isPlaying = false;

        if (statsReporter != null) {
            statsReporter.reportProgress(progress);
        }

        // Cleared last, so a second release returns true at the early check without reporting
        // progress again.
        container = null;
        fullScreenContainer = null;
        eventParams = null;
        return true;
    }

    /**
     * Player exceptions are ignored, so a failed seek is silent.
     */
    @Override
    public void seekTo(long position) {
        if (sPlayerView == null) return;
        try {
            sPlayerView.seekTo((int) position);
        } catch (Exception e) {}
    }

    /**
     * Without a reporter nothing is recorded, not even eventParams. When the callback carries
     * event params, a child helper is built with the item id info, video site and duration times
     * 1000, truncated (12.5 gives 12500). Otherwise the reporter receives whatever eventParams
     * already held, possibly null.
     */
    @Override
    public void setLogCallback(DetailCallback callback, Article article) {
        Logger.debug(TAG, "setLogCallbackWithArticle");
        if (statsReporter == null) return;
        if (callback != null && callback.getEventParamHelper() != null) {
            eventParams = new EventParamHelper(callback.getEventParamHelper(),
                    YouTubeVideoController.class.getName());

            EventParamUtils.putItemIdInfo(eventParams, (ItemIdInfo) article);
            eventParams.put("video_site", article.mVideo.site);
            eventParams.put("article_video_duration", (int) (article.mVideo.duration * 1000.0));
        }
        statsReporter.setLogCallback(callback, article, eventParams);
    }

    @Override
    public boolean isPlaying() {
        if (sPlayerView == null) return false;
        return isPlaying;
    }

    /**
     * Seconds from the player, truncated to milliseconds: 12.34 gives 12340.
     */
    @Override
    public long getCurrentPosition() {
        return (long) (currentSecond * 1000);
    }

    /**
     * 0 until onVideoDuration has arrived, which getProgressPercent treats as unknown.
     */
    @Override
    public long getDuration() {
        return (long) (durationSeconds * 1000);
    }

    /**
     * Reports progress on every host pause, computed before pausing, even when nothing was
     * playing.
     */
    @Override
    public void onHostPause(Context context) {
        int progress = getProgressPercent();
        if (isPlaying()) {
            pause();
        }
        if (statsReporter != null) {
            statsReporter.reportProgress(progress);
        }
    }

    /**
     * Consumes the back press while full screen and asks the view to exit. fullScreen is cleared
     * only when the exit callback arrives, and true is returned even if exitFullScreen threw.
     */
    @Override
    public boolean onBackPressed() {
        Logger.debug(TAG, "onBackPressed: " + fullScreen);
        if (fullScreen) {
            if (sPlayerView != null) {
                try {
                    sPlayerView.exitFullScreen();
                } catch (Exception e) {
                    if (Logger.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Turns system UI off through NumberFormatter.setSystemUiVisible and forces landscape. For
     * type 0 it stretches the inline container; for type 1 it moves the view into
     * fullScreenContainer. It then sets fullScreenChanging, clears fullScreenSwitched and stamps
     * the change time, so a type-1 isTransitioning stays true until exit.
     */
    @Override
    public void onYouTubePlayerEnterFullScreen(boolean auto) {
        Logger.debug(TAG, "onYouTubePlayerEnterFullScreen");
        // Ignored once the activity is gone, leaving fullScreen and the transition flags
        // unchanged.
        if (getActivity() == null) {
            return;
        }
        NumberFormatter.setSystemUiVisible(getActivity(), false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        switch (displayType) {
            case 0: {
                setFullScreenLayout(true);
                break;
            }
            case 1: {
                handleFullScreenUi(true);
                setFullScreenContainer(true);
                break;
            }
            default:
                break;
        }
        fullScreen = true;
        setFullScreenFlag(true);
        setFullScreenState(false);
        if (eventParams != null) {
            eventParams.put("is_auto_fullscreen", auto ? 1 : 0);
        }
        if (statsReporter != null) {
            statsReporter.onEnterFullscreen();
        }
        if (eventParams != null) {
            eventParams.put("is_fullscreen", 1);
        }
    }

    /**
     * Reverses entry: restores system UI and portrait, then restores the inline layout or moves
     * the view back into container. It clears fullScreenChanging, then sets fullScreenSwitched
     * with a fresh timestamp. A type-1 release therefore stays refused until clearTransition, a
     * refused release or a re-entry clears that flag.
     */
    @Override
    public void onYouTubePlayerExitFullScreen() {
        Logger.debug(TAG, "onYouTubePlayerExitFullScreen");
        if (getActivity() == null) {
            return;
        }
        NumberFormatter.setSystemUiVisible(getActivity(), true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        switch (displayType) {
            case 0: {
                setFullScreenLayout(false);
                break;
            }
            case 1: {
                handleFullScreenUi(false);
                setFullScreenContainer(false);
                break;
            }
            default:
                break;
        }
        fullScreen = false;
        setFullScreenFlag(false);
        setFullScreenState(true);

        if (statsReporter != null) {
            statsReporter.onExitFullscreen();
        }
        if (eventParams != null) {
            eventParams.put("is_fullscreen", 0);
        }
    }

    /**
     * On exit the width stays MATCH_PARENT and only the height returns to videoHeight.
     */
    private void setFullScreenLayout(boolean fullscreen) {
        if (fullscreen) {
            ViewUtils.setLayoutSize(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewUtils.setLayoutSize(sPlayerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            DetailActivityTargets.setTargetEnabled(getActivity(), false);
        } else {
            ViewUtils.setLayoutSize(container, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
            ViewUtils.setLayoutSize(sPlayerView, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
            DetailActivityTargets.setTargetEnabled(getActivity(), true);
        }
    }

    /**
     * Does nothing unless both containers are known, that is between init and release.
     */
    private void setFullScreenContainer(boolean fullscreen) {
        if (container == null || fullScreenContainer == null) {
            return;
        }
        if (fullscreen) {
            if (sPlayerView.getParent() != null && (sPlayerView.getParent() instanceof ViewGroup)) {
                ((ViewGroup)sPlayerView.getParent()).removeView(sPlayerView);
            }
            fullScreenContainer.addView(sPlayerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            if (sPlayerView.getParent() != null && (sPlayerView.getParent() instanceof ViewGroup)) {
                ((ViewGroup)sPlayerView.getParent()).removeView(sPlayerView);
            }
            // Returns at the size last given to loadVideo, e.g. 1080 by 608 if those were the
            // values passed.
            container.addView(sPlayerView, videoWidth, videoHeight);
        }
    }
    private void handleFullScreenUi(boolean fullscreen) {
        if (getActivity() == null) {
            return;
        }
    }

    private void setFullScreenFlag(boolean fullScreen) {
        this.fullScreenChanging = fullScreen;
    }

    private void setFullScreenState(boolean isSwitched) {
        this.fullScreenSwitched = isSwitched;
        lastFullScreenChangeTime = System.currentTimeMillis();
    }
    /**
     * True only for display type 1, and then while full screen, after an exit until the switch
     * flag is cleared, or within 1000 ms of the last state change. A clearTransition at t=5000
     * still gives true at t=5800 but false at t=6000 when no flag is set.
     */
    @Override
    public boolean isTransitioning() {
        return (fullScreenChanging || fullScreenSwitched
                || (System.currentTimeMillis() - lastFullScreenChangeTime < 1000))
                && displayType == 1;
    }

    /**
     * Also restarts the one-second window, so isTransitioning stays true for another second.
     */
    @Override
    public void clearTransition() {
        setFullScreenState(false);
    }

    /**
     * Whole percent of playback elapsed: 45 s of 180 s gives 45000*100/180000 = 25. Returns -1
     * when the duration is 0.
     */
    protected int getProgressPercent() {
        if (getDuration() != 0L) {
            return (int) (getCurrentPosition() * 100 / getDuration());
        }
        return -1;
    }

    @Override
    public void setCallback(VideoController.VideoCallback callback) {

    }

    /**
     * Applies player events to the controller that setController last stored. Every callback is
     * ignored until a controller is set.
     */
    public static class YouTubeListener extends AbstractYouTubeListener {

        private YouTubeVideoController controller;

        public void setController(YouTubeVideoController controller) {
            this.controller = controller;
        }
        /**
         * Registers the current controller for full-screen events and loads its article from 0
         * seconds if loadVideo already ran. Only after that does it mark the player ready.
         */
        @Override
        public void onReady() {
            if (controller == null) return;
            sPlayerView.addFullScreenListener(controller);
            if (controller.article != null) {
                sPlayerView.loadVideo(controller.article.mVideo.id, 0);
                controller.isPlaying = true;
            }
            isReady = true;
        }

        @Override
        public void onStateChange(int state) {
            if (controller == null) return;
            // Events are dropped while the controller has no reporter, i.e. before its init.
            if (sPlayerView == null || controller.statsReporter == null) {
                return;
            }
            switch (state) {
                case -1: {
                    Logger.debug(TAG, "onStateChange: unstarted");
                    break;
                }
                // Ended is reported as a pause and sets play state 7, which isFinishedState
                // checks.
                case 0: {
                    Logger.debug(TAG, "onStateChange: ended");
                    controller.statsReporter.onPaused();
                    controller.playState = 7;
                    break;
                }
                case 1: {
                    Logger.debug(TAG, "onStateChange: playing");
                    controller.statsReporter.onPlaying();
                    if (!controller.firstPlayReported) {
                        controller.statsReporter.onFirstPlay();
                        controller.firstPlayReported = true;
                    }
                    break;
                }
                case 2: {
                    Logger.debug(TAG, "onStateChange: paused");
                    controller.statsReporter.onPaused();
                    break;
                }
                case 3: {
                    Logger.debug(TAG, "onStateChange: Buffering");
                    controller.statsReporter.onPaused();
                    break;
                }
                case 5: {
                    Logger.debug(TAG, "onStateChange: video cued");
                    break;
                }
                default:
                    break;
            }
        }
        @Override
        public void onError(int error) {
            if (controller == null) return;
            Logger.debug(TAG, "onError");
            if (sPlayerView == null || controller.statsReporter == null) {
                return;
            }
            // Every error is first reported as a pause. Only codes 0 to 3 also send an error
            // report with the current second.
            controller.statsReporter.onPaused();
            switch (error) {
                case 0: {
                    controller.statsReporter.onError("Invalid Parameter In Request", null, controller.currentSecond, false);
                    break;
                }
                case 1: {
                    controller.statsReporter.onError("HTML 5 Player", null, controller.currentSecond, false);
                    break;
                }
                case 2: {
                    controller.statsReporter.onError("Video Not Found", null, controller.currentSecond, false);
                    break;
                }
                case 3: {
                    controller.statsReporter.onError("Video Not Playable In Embeded Player", null, controller.currentSecond, false);
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onCurrentSecond(float second) {
            if (controller == null) return;
            controller.currentSecond = second;
        }

        @Override
        public void onVideoDuration(float duration) {
            if (controller == null) return;
            Logger.debug(TAG, "onVideoDuration: " + duration);
            controller.durationSeconds = duration;
        }
    }
}

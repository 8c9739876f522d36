/*
 * Plays one article video at a time. It builds a render view, finds a play url and hands it to the
 * player inherited from AbstractVideoPlayer. The url comes from a picked bitrate, a cached url or
 * an asynchronous resolve. Player callbacks move the integer playState forward, and canPlay, play,
 * the orientation listener and release all read it to decide what is allowed. Gestures, seek-bar
 * drags, EventBus resolution events and messages on the main-thread uiHandler feed into the same
 * fields. The expected order is init, then setLogCallback so eventParams exists, then loadVideo;
 * release clears the activity, host, listeners and params, so init must run again before another
 * loadVideo.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.AppFeatureFlags;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.video.VideoEventListener;
import com.ss.android.application.app.event.VideoEvents;
import com.ss.android.application.app.mainpage.init.MainPageInit;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.view.compound.callback.AdVideoCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.feed.ArticleApiClient;
import com.ss.android.application.article.feed.format.DurationFormatter;
import com.ss.android.application.article.video.VideoPlayTracker;
import com.ss.android.application.article.video.bitrate.BitrateInfo;
import com.ss.android.application.article.video.bitrate.BitrateManager;
import com.ss.android.application.article.video.download.VideoCacheManager;
import com.ss.android.application.article.video.download.VideoDownloadUtils;
import com.ss.android.application.article.video.resolve.VideoUrlResolver;
import com.ss.android.application.article.video.utils.VideoPlayPositionCache;
import com.ss.android.application.app.core.AppFlags;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.event.Events;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.StatisticHelper;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.toutiao.proxyserver.Preloader;
import com.toutiao.proxyserver.ProxyServer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ArticleVideoManager extends AbstractVideoPlayer implements VideoEventListener, VideoPlayerListener,
        MessageHandler.ExtraListener {

    protected static String LOG_TAG = "ae";
    /**
     * Shared by all managers for the life of the process. leechReportSites marks sites that have
     * already used their one always-reported leech error; errorCounts counts errors per player type.
     */
    public static Map<String, Boolean> leechReportSites = new ArrayMap<>();
    public static Map<Integer, Integer> errorCounts = new ArrayMap<>();

    /**
     * Shown again in release; loadVideo hides it when playback starts loading.
     */
    protected View coverView;
    /**
     * Stored size used by bindLayout when not fullscreen; resize overwrites it only when asked to
     * store.
     */
    protected int videoWidth;
    protected int videoHeight;
    /**
     * Time, in ms, of the last exit from fullscreen in applyFullscreen; isTransitioning treats the
     * 2000 ms after it as a transition, during which release(false) refuses to run.
     */
    protected long lastPauseTime;
    protected AdVideoCallback adCallback;
    /**
     * Weak so the host screen can be collected while the player lives; reportGestureEvent returns
     * silently once it is gone.
     */
    protected WeakReference<DetailCallback> hostRef;
    protected VideoController.PlayerListener fullscreenCallback;
    protected VideoController.CompletionCallback completionCallback;
    protected VideoController.PlayerClickListenerBase userListener;
    protected String videoCategory;
    protected String videoPlayerType;
    /** Whether the host screen is paused. */
    private boolean paused;
    /** Whether playback was running when the host last paused; onHostResume resumes only then. */
    private boolean playingOnHostPause;
    protected MediaPlayerAdapter statsReporter;
    protected VideoController.VideoCallback progressCallback;
    protected Subscriber<List<VideoModel.VideoStreamUrl>> urlListSubscriber;
    /**
     * Last volume set by changeVolumeByDelta; compared with startVolume at swipe end to report
     * "Up" or "Down".
     */
    int targetVolume;
    private boolean fullscreenOnSwitch;
    /**
     * Latest position in ms from onPlayerTimeUpdate. onError reads it to tell whether anything
     * played yet, and onSwipeStart converts it to seconds.
     */
    long playbackPosition;
    private Subscriber<String> urlSubscriber;
    private OrientationEventListener orientationListener;
    protected VideoController.VideoLayoutInfo videoCallback;
    protected RenderView renderView;
    protected String playUrl;
    protected int bufferPercent;
    protected ViewGroup fullscreenContainer;
    protected ViewGroup normalContainer;

    /**
     * What codes handleMsg understands; sent through uiHandler, which runs on the main looper.
     */
    protected final int MSG_REQUEST_CHANGE_ANGLE = 1;
    protected final int MSG_HIDE_INFO = 2;
    protected final int MSG_SHOW_LOADING = 3;
    protected final int MSG_SHOW_BUFFERING = 3;

    // Receives the swipe gestures on the render view: horizontal swipes seek, vertical swipes change the volume.
    protected RenderView.SwipeCallback renderSwipeCallback = new RenderView.SwipeCallback() {
        @Override
        public void onSwipeStart() {
            // The seek target starts at the current position in whole seconds, e.g. 45800 ms gives
            // 45, so onSwipeEnd can compare target and start to report the direction.
            seekStartSec = seekTargetSec = playbackPosition / 1000L;
        }

        @Override
        public void onSwipe(boolean isSeek, int seekDelta, int volumeDelta) {
            // Swipe feedback needs the indicators only NativeRenderView has, so other render views
            // ignore swipe moves but still seek and report at swipe end.
            if (renderView instanceof NativeRenderView) {
                renderView.showControls(false);
                renderView.updatePlayState(!isPlaying(), false);
                if (isSeek) {
                    ((NativeRenderView) renderView).setProgressIndicatorVisible(true);
                    seekByDelta(seekDelta);
                } else {
                    ((NativeRenderView) renderView).setVolumnIndicatorVisible(true);
                    changeVolumeByDelta(volumeDelta);
                }
            }
        }

        @Override
        public void onSwipeEnd(boolean isSeek) {
            if (renderView instanceof NativeRenderView) {
                ((NativeRenderView) renderView).setProgressIndicatorVisible(false);
                ((NativeRenderView) renderView).setVolumnIndicatorVisible(false);
            }
            if (isSeek) {
                if (renderView != null) {
                    renderView.updateProgress(seekTargetSec * 1000L, getDuration(), bufferPercent);
                }
                // Clamped here to 0..getPlayerDuration(). A paused video starts playing after a swipe
                // seek.
                seekTo(Math.min(Math.max(0L, seekTargetSec * 1000L), getPlayerDuration()));
                if (!isPlaying()) {
                    play();
                }
                reportGestureEvent(new VideoEvents.Seek(), isFullScreen(),
                        seekTargetSec > seekStartSec ? "Forward" : "Backward", true);
                hasSought = true;
            } else {
                reportGestureEvent(new VideoEvents.VolumeChange(), isFullScreen(),
                        targetVolume > startVolume ? "Up" : "Down", true);
            }
            // Clearing these lets the next swipe start fresh; startVolume of -1 tells
            // changeVolumeByDelta to capture the stream volume again on its first call.
            seekTargetSec = 0L;
            seekStartSec = 0L;
            startVolume = -1;
        }
    };
    /**
     * Incremented in onPlayerResumed for each resume from the completed state, then passed to
     * setReplayCount and zeroed on host pause and release.
     */
    protected int stallCount = 0;
    /**
     * seekStartSec and seekTargetSec are in seconds for swipes but in player ms for seek-bar
     * drags; each path compares values of its own unit only.
     */
    long seekStartSec = 0L;
    long seekTargetSec = 0L;
    int startVolume = -1;
    /**
     * Set after any user seek so the next buffering start is reported with load reason 1; onInfo
     * clears it.
     */
    protected boolean hasSought = false;
    protected boolean startedFlag = false;
    /**
     * Set by onPrepared when a cached resume position exists; consumed by the next buffering start
     * as load reason 2.
     */
    protected boolean hasCachedStart = false;
    protected boolean preloadEnabled = false;
    protected int manualResolutionCount = 0;
    protected int autoResolutionCount = 0;
    private boolean retryUsed = false;
    protected VideoController.PlayerClickListenerBase videoListener = new VideoController.PlayerClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.fullscreen_btn) {
                // The click flags make the orientation listener hold off until the sensor agrees
                // with the window rotation, so a button press is not undone by the device still
                // being held the old way.
                if (!isFullScreen()) {
                    clickedFullscreen = true;
                } else {
                    clickedNormal = true;
                    previousOrientation = getWindowRotation();
                }
                // Drops any sensor-driven rotation still waiting in the 800 ms debounce, so it
                // cannot override the user's choice.
                uiHandler.removeMessages(MSG_REQUEST_CHANGE_ANGLE);
                pendingOrientation = -1;
                // setMuted toggles fullscreen here: it enters fullscreen when not in it and leaves
                // otherwise.
                setMuted(!fullScreen);
            } else if (view.getId() == R.id.pause_video) {
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
            } else if (view.getId() == R.id.replay_btn || view.getId() == R.id.share_layout_replay) {
                play();
            } else if (view.getId() == R.id.error_retry && (!isFeedAutoPlay || displayType != 1)) {
                retry();
            } else if (view.getId() == R.id.sound_enable) {
                toggleSound(view);
            } else if (view.getId() == R.id.video_fullscreen_back) {
                if (isFullScreen()) {
                    uiHandler.removeMessages(MSG_REQUEST_CHANGE_ANGLE);
                    pendingOrientation = -1;
                    clickedNormal = true;
                    previousOrientation = getWindowRotation();
                    setMuted(false);
                }
            } else if (view.getId() == R.id.root_view) {
                // Tapping the root hides controls and clears the pending MSG_HIDE_INFO, so the
                // title bar timer set at first frame cannot fire later.
                if (renderView != null) {
                    if (displayType == 1) {
                        if (isFeedAutoPlay && !isFullScreen()) {
                            renderView.showControls(false);
                            renderView.updatePlayState(!isPlaying(), !isFeedAutoPlay);
                        }
                    } else if (displayType == 0 || displayType == 3 || displayType == 2
                            || displayType == 7 || displayType == 8) {
                        renderView.setTitleBarVisible(false);
                    }
                    uiHandler.removeMessages(MSG_HIDE_INFO);
                }
            } else if (view.getId() == R.id.sound_enable_normal_video) {
                updateSoundButton(view);
                toggleSound(view);
            }
            // Every click, handled or not, is forwarded to the listener passed in init.
            if (userListener != null) {
                userListener.onClick(view);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            return userListener != null ? userListener.onLongClick(view) : false;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (userListener != null) {
                userListener.onProgressChanged(bar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (renderView instanceof NativeRenderView) {
                renderView.scheduleAutoHide(false);
            }
            // getPlayerDuration() scaled by progress over 1000: 200000 at progress 250 gives 50000.
            // onStopTrackingTouch uses the same scale, so its Forward/Backward comparison matches.
            seekStartSec = getPlayerDuration() * bar.getProgress() / 1000L;
            if (userListener != null) {
                userListener.onStartTrackingTouch(bar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (renderView instanceof NativeRenderView) {
                renderView.scheduleAutoHide(true);
            }
            long position = getPlayerDuration() * bar.getProgress() / 1000L;
            seekTo(position);
            reportGestureEvent(new VideoEvents.Seek(), isFullScreen(),
                    position > seekStartSec ? "Forward" : "Backward", false);
            if (userListener != null) {
                userListener.onStopTrackingTouch(bar);
            }
            hasSought = true;
        }
    };
    /**
     * Built with the main looper, so handleMsg and all delayed messages run on the UI thread.
     */
    protected MessageHandler uiHandler = new MessageHandler(Looper.getMainLooper(), this);
    protected boolean skipCache = false;
    protected boolean isDownloaded = false;
    /**
     * On API 17 and later the first frame is taken from the rendering-start info in onInfo; below
     * it onPrepared takes it instead.
     */
    protected boolean supportsDirectRender;
    protected boolean soundOn = true;
    protected boolean firstFrameRendered = false;
    protected boolean cacheHitReported = false;
    protected boolean resolutionChangePending = false;
    protected boolean muteOnLoad = false;
    protected boolean resumeFromCache = true;
    protected boolean fullscreenBtnVisible = true;
    protected boolean isFeedAutoPlay = false;
    /** How many videos this player has loaded (loadVideo); auto-play-next follows only the first. */
    private int videoCount;
    protected int startPlayMode = -1;
    protected boolean orientationEnabled = false;
    protected boolean disableDownloadCheck = false;
    protected boolean needsUrlRefresh = false;
    boolean clickedFullscreen = false;
    boolean clickedNormal = false;
    int previousOrientation = -1;
    int pendingOrientation = -1;

    @Override
    public Context getHostContext() {
        // Falls back to the render view's context once the activity reference is gone; this needs
        // renderView to still exist.
        return activityRef != null ? activityRef.get() : renderView.getView().getContext();
    }

    public ArticleVideoManager() {
        supportsDirectRender = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        // Registers for JSON events delivered to onEvent; EventBus registration happens separately
        // in init.
        AppCore.getInstance().registerEventListener(this);
    }

    /**
     * Adds one second per 10 units of swipe delta, ignoring deltas of 9 or less. For example a
     * delta of 35 adds 3 seconds; with a 120 s video and a target of 30 s the indicator shows 25
     * percent. Only the top is clamped here, to the article duration in seconds; onSwipeEnd clamps
     * again against the player duration.
     */
    void seekByDelta(int volumeDelta) {
        if (Math.abs(volumeDelta) / 10 == 0) {
            return;
        }
        // The article duration is in seconds (setDuration elsewhere multiplies it by 1000), so
        // this and seekTargetSec share a unit.
        long duration = article.mVideo.duration > 0.0 ?
            ((long) article.mVideo.duration) : 0L;
        seekTargetSec += (long) (volumeDelta / 10);
        seekTargetSec = seekTargetSec > duration ? duration : seekTargetSec;
        String durationStr = DurationFormatter.formatDuration(duration);
        String positionStr = DurationFormatter.formatDuration(seekTargetSec);
        int progress = duration <= 0L ? 0
            : (int) (seekTargetSec * 100L / duration);
        if (renderView instanceof NativeRenderView)
            ((NativeRenderView) renderView).showTimeIndicator(volumeDelta > 0, progress,
                positionStr + "/" + durationStr);
    }

    /**
     * Each call moves the music stream from its current level by delta/10 steps, a positive delta
     * lowering it. For example stream 8 of 15 with delta 25 gives 8 - 2 = 6, and the indicator
     * shows 6 * 100 / 15 = 40.
     */
    void changeVolumeByDelta(int delta) {
        Context context = activityRef != null ? activityRef.get() : null;
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The starting volume is captured even when the delta is too small to act on, so the
            // swipe-end comparison uses the level before any change.
            if (startVolume < 0) {
                startVolume = streamVolume;
            }
            if (Math.abs(delta) / 10 == 0) {
                return;
            }
            int volume = Math.min(Math.max(streamVolume - delta / 10, 0), streamMaxVolume);
            targetVolume = volume;
            int progress = volume * 100 / streamMaxVolume;
            if (renderView instanceof NativeRenderView) {
                ((NativeRenderView) renderView).setVolumnIndicatorProgress(progress);
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    /**
     * Sends two events for one gesture. The first goes through the host's logEvent and is combined
     * with the article's video fields. The second, a v3 event, goes out only when eventParams
     * exists and carries fullscreen, the seek type, the direction and cache fields. Without an
     * activity or a live host it sends nothing.
     */
    void reportGestureEvent(StatisticEvent event, boolean fullscreen, String direction, boolean byGesture) {
        Context context = activityRef != null ? activityRef.get() : null;
        if (context != null && event != null) {
            DetailCallback host = hostRef != null ? hostRef.get() : null;
            if (host == null) {
                return;
            }
            VideoEvents.VideoControl controlEvent = new VideoEvents.VideoControl();
            controlEvent.combineEvent(article.toVideoEvent());
            controlEvent.direction = direction;
            controlEvent.mVideoPlayMode = fullscreen ? "Fullscreen" : "Normal";
            controlEvent.by = byGesture ? "Gesture Recognizer" : "Play Control";
            event.combineEvent(controlEvent);
            host.logEvent(event, article, null);
            EventParamHelper params = this.eventParams;
            if (params == null) {
                return;
            }
            Map<String, Object> map = EventParamUtils.getCommonParams(params, null);
            map.put("is_fullscreen", fullscreen ? "1" : "0");
            map.put("seek_type", byGesture ? "gesture_recognizer" : "play_control");
            // A Seek records the lower-cased direction under "direction"; any other event, such as
            // a volume change, records it under "volume".
            map.put(event instanceof VideoEvents.Seek ? "direction" : "volume", direction.toLowerCase());
            map.put("video_player_type", videoPlayerType);
            map.put("video_cache_size", AppCore.getInstance().getVideoCacheSize());
            if (this.eventParams != null) {
                map.put("video_cache_switch", this.eventParams.get("video_cache_switch"));
            }
            StatisticEvent v3Event = event.toV3(params);
            v3Event.combineMapV3(map);
            StatisticManager.sendEvent(context, v3Event);
        }
    }

    @Override
    public void handleMsg(Message message) {
        // Only the latest pendingOrientation is applied, and clearing it lets requestOrientation
        // schedule a fresh message next time.
        if (message.what == MSG_REQUEST_CHANGE_ANGLE) {
            if (pendingOrientation != -1) {
                handleOrientationChange(pendingOrientation);
            }
            pendingOrientation = -1;
        } else if (message.what == MSG_HIDE_INFO) {
            if (renderView != null) {
                renderView.setTitleBarVisible(false);
            }
        } else if (message.what == MSG_SHOW_LOADING && renderView != null) {
            renderView.setLoadingVisible(true);
            if (userListener != null) {
                userListener.onLoadingChanged(true);
            }
        }
    }

    /**
     * Called on normal completion, resetting the shared count for the player type that just
     * finished.
     */
    protected void removeErrorCount(int playerType) {
        if (errorCounts.containsKey(playerType))
            errorCounts.remove(playerType);
    }

    /**
     * Counts errors per player type across all managers. A missing or negative count restarts at
     * 0, so the first error gives 1. removeErrorCount drops the entry after a normal completion.
     */
    protected void addErrorCount(int playerType) {
        Integer errorCount = errorCounts.get(playerType);
        if (errorCount == null || errorCount < 0)
            errorCount = 0;
        errorCounts.put(playerType, errorCount + 1);
    }

    @Override
    public String getPlayerTag() {
        // The tag depends only on displayType: 7 gives "story", every other value "normal".
        return displayType == 7 ? "story" : "normal";
    }

    /**
     * Returns null without an activity; callers check statsReporter for null.
     */
    protected MediaPlayerAdapter createStatsReporter(String type, String category) {
        Activity context = activityRef != null ? activityRef.get() : null;
        if (context != null) {
            return VideoStatusFactory.create(context.getApplicationContext(),
                type, category, videoCategory);
        }
        return null;
    }

    @Override
    public void loadVideo(Article article, int width, int height, boolean isAutoPlay,
                          VideoController.VideoLayoutInfo layoutInfo) {
        // Sets playState to 1, which canPlay rejects, so play() does nothing until onPrepared
        // moves the state on.
        playState = 1;
        videoWidth = width;
        videoHeight = height;
        this.article = article;
        videoCallback = layoutInfo;
        isFeedAutoPlay = isAutoPlay;
        // Counted before the activity check, so even a load that returns early here raises the
        // count that decides auto-play-next in onCompletion.
        videoCount++;
        preloadEnabled = AppCore.getInstance().isPreloadEnabled() && !skipCache;

        isDownloaded = VideoDownloadUtils.getDownloadStatus(article.getVideoId()) == 2;
        Activity context = activityRef != null ? activityRef.get() : null;
        if (context == null) {
            Logger.error(LOG_TAG, "activity is null when loadView");
            return;
        }

        // Resume position comes from a shared cache keyed by group id and getDisplayMode; it is
        // used only when resumeFromCache is set and the saved value is positive.
        long playProgress = VideoPlayPositionCache.INSTANCE.getPosition(
            String.valueOf(article.mGroupId), getDisplayMode());
        if (resumeFromCache && playProgress > 0L)
            setSeekPosition(playProgress);
        else
            setSeekPosition(0L);

        // Rebuilt on every load; it is null without an activity or when orientation handling is
        // off in init, and it is enabled only once the player is prepared.
        orientationListener = createOrientationListener();

        renderView.setArticle(article);
        renderView.setTitle(article.mTitle);
        renderView.setVideoFullScreenSetting(fullscreenBtnVisible);
        renderView.setDuration((long) article.mVideo.duration);
        uiHandler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, 500L);
        renderView.updateSoundIcon(fullscreenOnSwitch, isAutoPlayAllowed());
        statsReporter.setDuration((long) (article.mVideo.duration * 1000.0));

        if (displayType == 1 && isAutoPlay && startPlayMode == 2 ||
                displayType == 4 ||
                displayType == 5 ||
                displayType == 0 ||
                displayType == 3 ||
                displayType == 2 ||
                displayType == 7) {
            renderView.showControls(false);
        }

        UIUtils.setViewVisibility(coverView, View.GONE);

        setListener(this);

        // A one-shot request from init: it mutes this load and then clears itself.
        if (muteOnLoad) {
            setMute(true);
            muteOnLoad = false;
        }
        bindLayout(normalContainer);
        createPlayerCache();

        // Marks the url list stale when the cache entry is older than the expiry setting. For
        // example with 3600 s and an entry updated two hours ago, 7,200,000 ms is at least
        // 3,600,000, so a fresh list is fetched first. In this class only release clears the flag.
        if (!disableDownloadCheck && article.mVideo.isPgcVideo() && article.mVideo.urlList != null
                && !article.mVideo.urlList.isEmpty()) {
            VideoCacheManager.CacheEntry entry = VideoCacheManager.getInstance().getEntry(article.getVideoCacheKey());
            long cacheTs = entry != null ? entry.updateTime : 0L;
            // the cached url list is too old, fetch a new one before playing
            if (cacheTs > 0L && System.currentTimeMillis() - cacheTs >= AppCore.getInstance().getVideoUrlExpireSeconds() * 1000) {
                needsUrlRefresh = true;
            }
        }
        if (needsUrlRefresh)
            fetchUrlListAndLoad(article, isAutoPlay, layoutInfo);
        else
            playArticle(article, isAutoPlay, layoutInfo);
    }

    /**
     * Fetches fresh stream urls and then plays whatever the article has. A non-empty result
     * replaces the url list and clears the cached bitrate so playArticle picks again. An error
     * still plays with the old urls.
     */
    private void fetchUrlListAndLoad(final Article article, final boolean isAutoPlay,
                                     final VideoController.VideoLayoutInfo layoutInfo) {
        // Marked used here so a later onError with the retryable code does not trigger a second
        // refetch.
        retryUsed = true;
        urlListSubscriber = new Subscriber<List<VideoModel.VideoStreamUrl>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                playArticle(article, isAutoPlay, layoutInfo);
            }

            @Override
            public void onNext(List<VideoModel.VideoStreamUrl> video) {
                if (video != null && !video.isEmpty()) {
                    article.mVideo.urlList = video;
                    VideoCacheManager.getInstance().clearBitrate(article.getVideoCacheKey());
                }
                playArticle(article, isAutoPlay, layoutInfo);
            }
        };
        fetchUrlList(article).subscribe(urlListSubscriber);
    }

    /**
     * Records the global cache switch into eventParams; it has no effect if setLogCallback has not
     * run yet.
     */
    protected void createPlayerCache() {
        if (eventParams != null)
            eventParams.put("video_cache_switch", AppCore.getInstance().isVideoCacheEnabled() ? "ON" : "OFF");
    }

    /**
     * Chooses the url to play. For a pgc video with stream urls it uses the picked bitrate's first
     * url and play cache key. Otherwise, or when that yields no key or url, it falls back to the
     * url cached under the video cache key, dropping it once older than the expiry. A valid url
     * counts as a cache hit and is played at once; otherwise loadPlayUrl resolves it
     * asynchronously.
     */
    void playArticle(final Article article, final boolean isAutoPlay, VideoController.VideoLayoutInfo layoutInfo) {
        String bitrateUrl = null;
        String cacheKey = null;
        boolean fromBitrate = false;
        String codec = "";
        if (!disableDownloadCheck && article.mVideo.isPgcVideo() && article.mVideo.urlList != null
                && !article.mVideo.urlList.isEmpty()) {
            VideoCacheManager.CacheEntry entry = VideoCacheManager.getInstance().getEntry(article.getVideoCacheKey());
            BitrateInfo bitrateInfo = entry != null ? entry.bitrate : null;
            if (bitrateInfo == null) {
                // Double-checked under the article's lock so concurrent loads of the same article
                // pick and save a bitrate only once.
                synchronized (article) {
                    entry = VideoCacheManager.getInstance().getEntry(article.getVideoCacheKey());
                    bitrateInfo = entry != null ? entry.bitrate : null;
                    if (bitrateInfo == null) {
                        bitrateInfo = BitrateManager.getInstance().pickBitrate(article.mVideo.urlProvider);
                        VideoCacheManager.getInstance().saveBitrate(article.getVideoCacheKey(), bitrateInfo);
                    }
                }
            }
            // Only a VideoStreamUrl bitrate supplies a direct url; any other BitrateInfo falls
            // through to the cached-url path below.
            if (bitrateInfo instanceof VideoModel.VideoStreamUrl) {
                cacheKey = article.getPlayCacheKey(isDownloaded);
                bitrateUrl = bitrateInfo.getFirstUrl();
                Logger.debug("BitRate", "play " + this.article.getVideoCacheKey() + " " +
                    bitrateInfo.getText() + " " + bitrateInfo.getBitRate());
                if (renderView instanceof NativeRenderView) {
                    if (BitrateManager.getInstance().isSetBitrateEnabled())
                        ((NativeRenderView) renderView).setCurrentBitrate(bitrateInfo);
                    ((NativeRenderView) renderView).updateBitrateInfo(bitrateInfo);
                }
                codec = bitrateInfo.getCodecType();
                reportDefinitionChange("start", bitrateInfo);
                fromBitrate = true;
            }
        }
        // The codec reported is the picked bitrate's when one supplied the url, else the article's
        // own codec.
        reportVideoCodec(fromBitrate ? codec : article.mVideo.codec);

        // no bitrate url yet: fall back to the cached play url, dropping it once expired
        if (StringUtils.isEmpty(cacheKey) || StringUtils.isEmpty(bitrateUrl)) {
            cacheKey = article.getVideoCacheKey();
            VideoCacheManager.CacheEntry entry = VideoCacheManager.getInstance().getEntry(cacheKey);
            boolean dataExpired = entry != null && entry.urlTime > 0L
                && System.currentTimeMillis() - entry.urlTime > AppCore.getInstance().getVideoUrlExpireSeconds() * 1000;
            if (dataExpired) {
                VideoCacheManager.getInstance().expire(cacheKey);
                entry = null;
            }
            bitrateUrl = entry != null ? entry.url : null;
        }
        boolean hit = AppUtils.isValidUrl(bitrateUrl);
        if (statsReporter != null) {
            // Each auto-play displayType gets its own source label; auto-play with any other
            // displayType sets nothing here.
            if (isAutoPlay) {
                if (displayType == 1)
                    statsReporter.setAutoPlay(true, "celldisplay");
                else if (displayType == 3)
                    statsReporter.setAutoPlay(true, "autonext");
                else if (displayType == 4)
                    statsReporter.setAutoPlay(true, "natantcelldisplay");
                else if (displayType == 5)
                    statsReporter.setAutoPlay(true, "natantautonexty");
            } else {
                statsReporter.setAutoPlay(false, null);
            }
            int type = AppCore.getInstance().getDefaultMediaplayerType();
            // A settings switch overrides the app default player type, so the reported type
            // matches the player chosen.
            if (SettingsManager.getInstance().getMediaplayerSwitch()) {
                type = SettingsManager.getInstance().getMediaplayerType();
                Logger.debug(LOG_TAG, "DEBUG MediaPlayer Type " + type);
            } else {
                Logger.debug(LOG_TAG, "MediaPlayer Type " + type);
            }
            statsReporter.setPlayerType(type);
            statsReporter.setCacheStatus(hit ? "hit" : "miss");
        }
        loadPlayUrl(bitrateUrl, cacheKey, hit);
    }

    /**
     * A hit plays the given url at once. A miss resolves the url from the article: a valid result
     * is saved under cacheKey for later loads, and any result, valid or not, goes to
     * handlePlayUrl, which shows the error path for an invalid url.
     */
    protected void loadPlayUrl(String url, final String cacheKey, boolean hit) {
        if (hit)
            handlePlayUrl(article, url, cacheKey, videoCallback, null);
        else {
            urlSubscriber = new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (renderView != null)
                        renderView.showErrorState(true);
                    if (userListener != null)
                        userListener.onLoadingChanged(false);

                    // A null url with the throwable sends handlePlayUrl into its error branch so
                    // the failure is reported and classified.
                    handlePlayUrl(article, null, null, videoCallback, e);
                }

                @Override
                public void onNext(String url) {
                    if (AppUtils.isValidUrl(url)) {
                        VideoCacheManager.getInstance().saveUrl(cacheKey, url);
                    }
                    handlePlayUrl(article, url, cacheKey, videoCallback, null);
                }
            };
            VideoUrlResolver.resolve(article)
                .subscribe(urlSubscriber);
        }
    }

    private void reportVideoCodec(String codec) {
        if (eventParams != null)
            eventParams.put("rd_video_codec", codec);
    }

    /**
     * Finishes url handling. For a valid url it routes playback through the proxy server when the
     * preloader already holds data for the cache key, else plays the url directly. For an invalid
     * url it shows the error state and reports a network, decrypt or leech error. It returns early
     * if the view, reporter or article is missing.
     */
    protected void handlePlayUrl(final Article article,
                                 String url,
                                 String cacheKey,
                                 VideoController.VideoLayoutInfo proxy, Throwable error) {
        if (renderView == null || statsReporter == null || article == null)
            return;

        statsReporter.setUrl(url);
        if (AppUtils.isValidUrl(url)) {
            // A downloaded video is looked up by its file name, so the proxy serves the local file
            // instead of the network copy.
            if (isDownloaded)
                cacheKey = this.article.getVideoFileName();
            if (Preloader.getInstance().getCacheSize(isDownloaded, isDownloaded, cacheKey) > 0L)
                playUrl = ProxyServer.getInstance().getProxyUrl(isDownloaded, isDownloaded, cacheKey, new String[] { url });
            else
                playUrl = url;
            if (eventParams != null)
                eventParams.put("rd_video_url", playUrl);
            setUrl(playUrl);
        } else {
            if (SettingsManager.getInstance().getShowVideoErrorContent()) {
                ToastUtils.show("Leech Error: " + article.mVideo.type, Toast.LENGTH_LONG);
            }
            uiHandler.removeMessages(MSG_SHOW_LOADING);
            renderView.setLoadingVisible(false);
            renderView.showErrorState(true);
            if (userListener != null)
                userListener.onLoadingChanged(false);
            boolean networkAvailable = NetworkUtils.isNetworkAvailable(BaseApplication.getInstance());

            if (networkAvailable) {
                // Pgc and natively encrypted videos are reported as decrypt errors; only other
                // videos with a LeechException get a detailed leech report.
                boolean isDecrypt = article.mVideo.isPgcVideo() || article.mVideo.isNativeEncrypt();
                statsReporter.reportError(isDecrypt ? "Decrypt Error" : "Leech Error",
                    error != null ? error.getMessage() : null, 0f,
                    proxy != null);
                if (!isDecrypt && error instanceof LeechException) {
                    reportLeech((LeechException) error);
                }
            } else {
                statsReporter.reportError("Network Error", null, 0f, false);
                renderView.setVideoBackgroundColor(R.color.ssxinmian5);
            }

            // The layout callback hears of the failure only when the network is up, so an offline
            // failure stays on the error view.
            if (proxy != null && networkAvailable) {
                proxy.onPlayFailed(this.article.mVideo);
            }
        }
    }

    @Override
    public void loadAd(AdContract ad, boolean isAutoPlay, boolean isPrevSmall, int w, int h) {
        throw new IllegalArgumentException("don't support ad video");
    }

    // Only the first leech error of a site is always reported, later ones are sampled.
    private int getLeechReportLimit(String site) {
        if (StringUtils.isEmpty(site)) {
            return Math.min(100, AppCore.getInstance().getLeechReportPercent());
        }

        Boolean override = leechReportSites.get(site);
        int controlValue = Math.min(100, AppCore.getInstance().getLeechReportPercent());
        if (override == null) {
            leechReportSites.put(site, true);
            return 100;
        }
        return controlValue;
    }

    private void reportLeech(LeechException cause) {
        if (cause == null) {
            return;
        }
        Context context = activityRef != null ? activityRef.get() : null;
        if (context == null)
            return;

        int uploadLimit = getLeechReportLimit(article != null ? article.mVideo.site : null);
        // A roll of 1 to 100 above the limit skips the report. With a limit of 30, rolls 31 to 100
        // are skipped, so about 30 percent of leech errors are sent.
        if (new Random().nextInt(100) + 1 > uploadLimit) {
            return;
        }

        // Any failure while building or logging the report is swallowed and only logged in debug
        // builds.
        try {
            JSONArray jsonArray = new JSONArray();
            for (String rule : cause.mRegular) {
                jsonArray.put(rule);
            }
            String rules = jsonArray.toString();
            String html = cause.mHtmlContent;
            String videoUrl = cause.mUrl;
            if (StringUtils.isEmpty(rules) && StringUtils.isEmpty(html))
                return;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Type", cause.getMessage());
            jsonObject.put("Url", videoUrl);
            jsonObject.put("Rule", rules);
            jsonObject.put("Content", html);
            jsonObject.put("Group ID", article.mGroupId);
            jsonObject.put("Item ID", article.mItemId);
            jsonObject.put("Aggr Type", article.mAggrType);
            jsonObject.put("HTTP Header",
                AppFeatureFlags.getHttpHeaders(context, (WebView) null));

            StatisticHelper.logEvent(context,
                "AppLog",
                "Leech Error Detail", jsonObject,
                System.currentTimeMillis(),
                false, 0);
        } catch (Throwable e) {
            if (Logger.isDebug())
                Logger.warn(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Assignment order matters: the render view must exist before listeners are attached, and the
     * stats reporter is created only after videoPlayerType and videoCategory are set because
     * createStatsReporter reads both.
     */
    @Override
    public void init(FragmentActivity activity, VideoLaunchParams param) {
        activityRef = new WeakReference<>(activity);
        adCallback = param.adCallback;
        renderView = createRenderView(activityRef.get());

        renderView.addSeekListener(videoListener);
        renderView.setRenderSwipeCallback(renderSwipeCallback);
        renderView.setFlags(param.renderFlags);
        normalContainer = param.container;
        coverView = param.coverView;
        fullscreenContainer = param.fullscreenContainer;
        completionCallback = param.completionCallback;
        fullscreenCallback = param.fullscreenCallback;
        displayType = param.displayType;
        renderView.setPlayMode(displayType, fullScreen);
        renderView.setSwipeFlags(shouldShowFullscreenButton() || isFullScreen(), isFullScreen());
        videoPlayerType = param.playerType;
        // An empty category becomes "video".
        videoCategory = StringUtils.isEmpty(param.category) ? "video" : param.category;
        userListener = param.videoListener;
        disableDownloadCheck = param.disableDownloadCheck;

        statsReporter = createStatsReporter(videoPlayerType, param.logSource);
        startPlayMode = param.startPlayMode;
        orientationEnabled = param.orientationEnabled;
        skipCache = param.skipCache;
        fullscreenBtnVisible = param.fullscreenSettingEnabled;
        muteOnLoad = param.muteOnLoad;
        resumeFromCache = param.resumeFromCache;
        fullscreenOnSwitch = param.soundIconEnabled;

        // Guarded because release unregisters and init may run again on the same instance; a
        // second register would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setCallback(VideoController.VideoCallback callback) {
        progressCallback = callback;
    }

    protected RenderView createRenderView(Context context) {
        // The application context keeps the view from holding the activity directly.
        return new NativeRenderView(context.getApplicationContext());
    }

    @Override
    public void bindLayout(final ViewGroup container) {
        Logger.debug(LOG_TAG, "Bind to Layout");
        // bindLayout needs init to have created the view; after release the view is null and this
        // throws.
        if (renderView == null)
            throw new IllegalStateException("RenderView can not be null");
        if (isFullScreen()) {
            attachRenderView(renderView, container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else
            attachRenderView(renderView, container, videoWidth, videoHeight);
    }

    @Override
    public RenderView getPlaybackInfo() {
        return renderView;
    }

    protected boolean canPlay() {
        // Playback controls act only after onPrepared: the states set by errors (-1), release (0),
        // loadVideo (1) and onPlayerProgress (2) are rejected, as is a missing player.
        return getMediaPlayer() != null && playState != -1 && playState != 0
            && playState != 1 && playState != 2;
    }

    @Override
    public boolean isTransitioning() {
        return System.currentTimeMillis() - lastPauseTime < 2000L;
    }

    @Override
    public void clearTransition() {
        lastPauseTime = 0L;
    }

    /**
     * Translates sensor angles into a requested screen orientation. The device held near 90
     * degrees with a portrait window, or near 270 degrees, asks for landscape. Angles back toward
     * upright from a landscape window ask for portrait, and other angles ask for unspecified.
     * Requests go through requestOrientation's debounce and are skipped while the activity has
     * no-sensor orientation.
     */
    private OrientationEventListener createOrientationListener() {
        final Activity a = activityRef == null ? null : activityRef.get();
        if (a == null)
            return null;
        if (!orientationEnabled)
            return null;
        return new SynchronizedOrientationListener(a,
            SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                int windowOrientation = getWindowRotation();
                Logger.debug("Orientation", System.currentTimeMillis() + " " + a.getClass().getSimpleName() +
                    " orientation: " + orientation + " windowOrientation: " + windowOrientation);
                // Negative angles, a locked system rotation and any playState below 3 (not yet
                // prepared) are ignored.
                if (orientation < 0 || !isAutoRotateEnabled(a.getApplicationContext())) {
                    return;
                }
                if (playState < 3)
                    return;

                int targetOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                // A portrait window tilted to 71..109 degrees targets reverse landscape, or
                // landscape when the user just pressed the fullscreen button.
                if (!clickedNormal && windowOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && orientation > 70 && orientation < 110) {
                    if (clickedFullscreen) {
                        targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
                } else if (!clickedFullscreen && windowOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || orientation < 250 || orientation > 290) {
                    if ((clickedNormal && previousOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        || windowOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                        && (orientation >= 160 && orientation <= 250 || orientation >= 0 && orientation <= 20
                        || orientation >= 290 && orientation <= 360)
                        || (clickedNormal && previousOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || windowOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                        && (orientation >= 110 && orientation <= 200 || orientation >= 340 && orientation <= 360
                        || orientation >= 0 && orientation <= 70)) {
                        targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else {
                        targetOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    }
                } else {
                    targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }

                boolean verticalVideo = getVideoHeight() >= getVideoWidth();
                // A taller-than-wide video entered by the fullscreen button stays as it is, and
                // any queued rotation is dropped.
                if (isFullScreen() && verticalVideo && clickedFullscreen) {
                    uiHandler.removeMessages(MSG_REQUEST_CHANGE_ANGLE);
                    Logger.debug("Orientation", "portrait video at fullscreen, don't response to orientationEvent");
                    return;
                }

                // After a button press, sensor requests stay blocked until the sensor target
                // matches the current window rotation; at that point the flags clear and this same
                // event proceeds.
                if (clickedNormal || clickedFullscreen) {
                    if (targetOrientation != windowOrientation) {
                        Logger.debug("Orientation", "targetOrientation != getCurrentOrientation");
                        return;
                    }
                    Logger.debug("Orientation", "targetOrientation == getCurrentOrientation");
                    clickedFullscreen = false;
                    clickedNormal = false;
                    previousOrientation = -1;
                }

                Logger.debug("Orientation", "clickToNormalOrientation " + clickedNormal + " clicktoFullscreenOrientation " + clickedFullscreen);
                if (!clickedFullscreen && !clickedNormal
                    && a.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_NOSENSOR) {
                    requestOrientation(targetOrientation);
                }
            }
        };
    }

    /**
     * Maps the display rotation to ActivityInfo constants, so it can be compared with requested
     * orientations; -1 means no activity, no window manager or an unknown rotation.
     */
    public int getWindowRotation() {
        Activity context = activityRef == null ? null : activityRef.get();
        if (context == null)
            return -1;
        WindowManager manager = context.getWindowManager();
        if (manager != null) {
            switch (manager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

                case Surface.ROTATION_180:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;

                case Surface.ROTATION_270:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

                default:
                    break;
            }
        }
        return -1;
    }

    public boolean isAutoRotateEnabled(Context context) {
        // Reads the system auto-rotate setting, treating a missing value as off.
        return Settings.System.getInt(context.getContentResolver(),
            Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * Debounces sensor requests by 800 ms. Only the first request in a window schedules the
     * message; later ones just replace the target. For example, landscape at 0 ms and reverse
     * landscape at 300 ms apply reverse landscape once at 800 ms.
     */
    void requestOrientation(int windowOrientation) {
        if (pendingOrientation == -1) {
            uiHandler.removeMessages(MSG_REQUEST_CHANGE_ANGLE);
            uiHandler.sendEmptyMessageDelayed(MSG_REQUEST_CHANGE_ANGLE, 800L);
        }
        pendingOrientation = windowOrientation;
    }

    @Override
    public void resize(int width, int height, boolean storeSize) {
        View container = renderView != null ? renderView.getView() : null;
        if (container == null)
            return;

        if (storeSize) {
            videoHeight = height;
            videoWidth = width;
        }
        UIUtils.updateLayout(container, width, height);
        // Player type 2 does not get its video size or background pushed here; onPrepared applies
        // the same rule except for displayType 7.
        if (renderView != null && getPlayerType() != 2) {
            renderView.setVideoSize(getVideoWidth(), getVideoHeight());
            renderView.setVideoBackgroundColor(R.color.ssxinmian5);
        }
    }

    private void handleOrientationChange(int targetOrientation) {
        // Rotation changes apply only from the prepared, resumed, first-frame and released states
        // (3, 4, 5, 6), never before preparing or after completion.
        if (playState != 3 && playState != 6
            && playState != 4 && playState != 5) {
            Logger.debug(LOG_TAG, "NOT IN STATE");
            return;
        }

        boolean changeToFullscreen = targetOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
            targetOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        applyFullscreen(changeToFullscreen, targetOrientation, true);
        // Leaving fullscreen by rotation in feed auto-play (displayType 1) mutes again, matching
        // the muted feed state.
        if (!changeToFullscreen && displayType == 1 && isFeedAutoPlay) {
            setMute(true);
        }
    }

    @Override
    public void play() {
        if (canPlay()) {
            Logger.debug(LOG_TAG, "Mp4VideoManager play");
            // start() runs in state 3, after a pause (6) and after completion (7, a replay), which
            // resume() does not restart for the engine player (type 2); every other playable state resumes.
            if (playState == 3 || playState == 6 || playState == 7)
                start();
            else
                resume();
        }
    }

    @Override
    public void onPlayerResumed(IMediaPlayer mp) {
        if (canPlay()) {
            if (statsReporter != null)
                statsReporter.onResume();

            // A resume from the completed state is a replay: it restores the listener and swipe
            // flags that onCompletion turned off and counts the replay.
            if (playState == 7) {
                if (orientationListener != null)
                    orientationListener.enable();
                if (renderView != null)
                    renderView.setSwipeFlags(shouldShowFullscreenButton() || isFullScreen(),
                        isFullScreen());
                stallCount++;
            }
            // The pause button shows in fullscreen, or on a normal resume when this is not feed
            // auto-play and fullscreen is not allowed; a replay or first start hides it.
            boolean pauseButtonVisible = isFullScreen() ||
                playState != 7 && playState != 3 &&
                    (displayType != 1 || !isFeedAutoPlay) && !isFullScreenAllowed();
            if (renderView != null) {
                renderView.updatePlayState(false, pauseButtonVisible);
                renderView.scheduleAutoHide(true);
                if (playState == 7)
                    renderView.setSecondaryProgressVisible(true);
                if (!renderView.getScreenOn())
                    renderView.setScreenOnFlag(true);
                if (isFeedAutoPlay) {
                    int mode = displayType;
                }
            }
            // playState 4 is set on every accepted resume, including replays.
            playState = 4;
        }
    }

    @Override
    public void pause() {
        Logger.debug(LOG_TAG, "Mp4VideoManager pause");
        if (canPlay() && isPlaying()) {
            pausePlayer();
        }
    }

    @Override
    public void onPlayerReleased(IMediaPlayer mp) {
        // Sets state 6. canPlay() accepts it, so a later play() starts the player again.
        playState = 6;
        if (statsReporter != null)
            statsReporter.onPause();
        if (renderView != null) {
            boolean pauseButtonVisible = isFullScreen() || displayType != 1 || !isFeedAutoPlay;
            renderView.updatePlayState(true, pauseButtonVisible);
            renderView.scheduleAutoHide(false);
            if (renderView.getScreenOn())
                renderView.setScreenOnFlag(false);
        }
    }

    /**
     * With a live player it releases it and rebinds the layout, marking the cache as a miss;
     * without one it reloads the current article through loadVideo as non-auto-play with no layout
     * callback. Any exception leaves the player in the error state (-1).
     */
    public void retry() {
        try {
            if (getMediaPlayer() != null) {
                release();
                playState = 1;
                renderView.setLoadingVisible(true);
                bindLayout(normalContainer);
                if (statsReporter != null)
                    statsReporter.setCacheStatus("miss");
            } else {
                renderView.setLoadingVisible(true);
                if (article != null) {
                    loadVideo(article, videoWidth, videoHeight, false, null);
                }
            }
            if (userListener != null)
                userListener.onLoadingChanged(true);
            firstFrameRendered = false;
        } catch (Exception e) {
            playState = -1;
            Logger.error(LOG_TAG, e.getMessage());
        }
    }

    @Override
    public boolean release(boolean async) {
        // A synchronous release is refused in fullscreen or within 2 s of leaving it, so a list
        // scroll during the exit animation does not tear the player down.
        if (!async && (isFullScreen() || isTransitioning())) {
            return false;
        }

        if (isFullScreen())
            setMuted(false);

        // Read before release() and before article is cleared, since the reporting below depends
        // on both.
        int playbackPercent = getPlaybackPercent();
        Logger.debug(LOG_TAG, "Mp4VideoManager release");
        int cachedBitrate;
        if (article != null) {
            // The saved resume position is 0 when preloading without fullscreen-allowed, or when
            // the position is not positive; otherwise it is the current position.
            long currentPosition = preloadEnabled && !isFullScreenAllowed()
                || getCurrentPosition() <= 0L ? 0L : getCurrentPosition();
            reportPlayDuration(String.valueOf(article.mGroupId), currentPosition);
            VideoCacheManager.CacheEntry cacheEntry = VideoCacheManager.getInstance().getEntry(article.getVideoCacheKey());
            if (BitrateManager.getInstance().isReportEnabled() && article != null
                && article.mVideo.isPgcVideo() && article.mVideo.urlList != null
                && !article.mVideo.urlList.isEmpty()) {
                BitrateManager.getInstance().reportBitrateEvent(toString(),
                    1, cacheEntry != null ? cacheEntry.bitrate : null);
            }
            cachedBitrate = cacheEntry != null && cacheEntry.bitrate != null ? cacheEntry.bitrate.getBitRate() : 0;
            // Cleared after its last use so the callbacks that fire during release() below see no
            // article.
            article = null;
        } else {
            cachedBitrate = 0;
        }

        release();

        if (progressCallback != null) {
            progressCallback.onReleased();
        }

        playUrl = null;
        fullScreen = false;
        normalContainer = null;
        fullscreenContainer = null;
        bufferPercent = 0;

        // Play percent and bitrate are reported only when a first frame was shown; a load that
        // never rendered is reported as a cancel, unless it completed (7) or failed (-1).
        if (statsReporter != null) {
            statsReporter.setReplayCount(stallCount);
            stallCount = 0;
            statsReporter.onLoadEnd(1);
            if (firstFrameRendered) {
                if (statsReporter instanceof VideoStatusFactory) {
                    ((VideoStatusFactory) statsReporter).setBitrate(cachedBitrate);
                }
                statsReporter.setPlayPercent(playbackPercent);
                statsReporter.setExitPercent(playbackPercent);
                reportResolutionCounts();
            } else if (playState != 7 && playState != -1)
                statsReporter.reportCancel();

            // Nulled so onHostPause, onError and the event handlers skip reporting once the player
            // is gone.
            statsReporter = null;
        }
        if (renderView != null) {
            View renderContainer = renderView.getView();
            // Detaching the view tolerates a parent that refuses removal; the exception is ignored
            // and cleanup continues.
            if (renderContainer.getParent() != null) {
                try {
                    ((ViewGroup) renderContainer.getParent()).removeView(renderContainer);
                } catch (Exception e) {
                }
            }
            UIUtils.setViewVisibility(coverView, View.VISIBLE);
            coverView = null;
            renderView.setScreenOnFlag(false);
            renderView.setLoadingVisible(false);
            renderView = null;
        }

        if (userListener != null)
            userListener.onLoadingChanged(false);
        // Unsubscribing stops pending url resolution or list fetches from calling handlePlayUrl or
        // playArticle after release.
        if (urlSubscriber != null) {
            if (!urlSubscriber.isUnsubscribed())
                urlSubscriber.unsubscribe();
            urlSubscriber = null;
        }
        if (urlListSubscriber != null) {
            if (!urlListSubscriber.isUnsubscribed())
                urlListSubscriber.unsubscribe();
            urlListSubscriber = null;
        }
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (activityRef != null && activityRef.get() != null)
            activityRef.clear();
        if (hostRef != null && hostRef.get() != null)
            hostRef.clear();
        uiHandler.removeMessages(MSG_REQUEST_CHANGE_ANGLE);
        uiHandler.removeMessages(MSG_SHOW_LOADING);
        pendingOrientation = -1;
        // Resetting to 0 makes canPlay false, so stray play() or pause() calls do nothing until
        // the next load.
        playState = 0;

        setPlayerType(2);
        fullscreenCallback = null;
        userListener = null;
        progressCallback = null;
        videoCallback = null;
        displayType = 0;
        playbackPosition = 0L;
        firstFrameRendered = false;
        fullscreenContainer = null;
        clickedFullscreen = false;
        clickedNormal = false;
        previousOrientation = -1;
        startedFlag = false;
        cacheHitReported = false;
        eventParams = null;
        adCallback = null;
        hasSought = false;
        disableDownloadCheck = false;
        skipCache = false;
        isDownloaded = false;
        needsUrlRefresh = false;

        // The bitrate record is keyed by this object's toString, the same key used by every report
        // call in this class.
        BitrateManager.getInstance().removeRecord(toString());

        // Unregistering keeps resolution and cache events from reaching a released player; init
        // registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        return true;
    }

    @Override
    public void seekTo(long msec) {
        seekPlayerTo(msec);
    }

    @Override
    public void setLogCallback(DetailCallback callback, Article article) {
        // Event params exist only when the host supplies a base helper; the duration is stored in
        // ms, for example 12.5 s becomes 12500.
        hostRef = new WeakReference<>(callback);
        if (callback != null && callback.getEventParamHelper() != null) {
            eventParams = new EventParamHelper(callback.getEventParamHelper(), ArticleVideoManager.class.getName());
            EventParamUtils.putItemIdInfo(eventParams, (ItemIdInfo) article);
            eventParams.put("video_site", article.mVideo.site);
            eventParams.put("video_player_type", videoPlayerType);
            eventParams.put("article_video_duration", (int) (article.mVideo.duration * 1000.0));
        }

        // The reporter gets the params even when they are null, so setLogCallback must follow init
        // for the reporter to exist.
        if (statsReporter != null)
            statsReporter.setLogCallback(callback, article, eventParams);
    }

    @Override
    public boolean isPlaying() {
        return canPlay() && super.isPlaying();
    }

    @Override
    public String getItemId() {
        // Returns the url actually set on the player, which may be the proxy url; it is null after
        // release.
        return playUrl;
    }

    @Override
    public long getCurrentPosition() {
        return getPlayerPosition();
    }

    @Override
    public long getDuration() {
        return getPlayerDuration();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // After a resolution switch the on-screen resolution label is updated to the bitrate now
        // picked, but not on a replay.
        if (resolutionChangePending && playState != 7 && renderView instanceof NativeRenderView
            && BitrateManager.getInstance().isResolutionShowEnabled() && article != null
            && article.mVideo.isPgcVideo() && article.mVideo.urlProvider.getBitrateInfos() != null
            && !article.mVideo.urlProvider.getBitrateInfos().isEmpty()) {
            ((NativeRenderView) renderView).setCurrentResolution(BitrateUtils
                .getResolution(BitrateManager.getInstance().pickBitrate(article.mVideo.urlProvider)));
        }
        Logger.debug(LOG_TAG, "onPrepared");
        // Only one exclusive player may sound at a time, so another one still playing is stopped
        // first.
        if (ExclusivePlayManager.getInstance().isPlaying()) {
            ExclusivePlayManager.getInstance().stopPlaying();
        }

        // Setting state 3 before play() makes play() call start() rather than resume().
        playState = 3;
        requestAudioFocus();
        if (renderView != null && (getPlayerType() != 2 || displayType == 7)) {
            renderView.setVideoSize(getVideoWidth(), getVideoHeight());
            renderView.setVideoBackgroundColor(R.color.ssxinmian5);
        }

        long playProgress = article != null ? VideoPlayPositionCache.INSTANCE.getPosition(
            String.valueOf(article.mGroupId), getDisplayMode())
            : 0L;
        // Only marks the start as a cached resume for buffering stats; the seek itself was set up
        // in loadVideo.
        if (resumeFromCache && playProgress > 0L) {
            hasCachedStart = true;
        }

        if (preloadEnabled)
            Preloader.getInstance().resumePreload();
        play();
        if (orientationListener != null)
            orientationListener.enable();

        // On older APIs, without the rendering-start info, the first frame is assumed at prepare
        // time and the same UI setup as in onInfo runs here.
        if (!supportsDirectRender && statsReporter != null && !firstFrameRendered) {
            firstFrameRendered = true;
            if (renderView instanceof NativeRenderView)
                ((NativeRenderView) renderView).setupRootTouch();
            onFirstFrame();
            playState = 5;
        }

        if (!supportsDirectRender && renderView != null) {
            uiHandler.removeMessages(MSG_SHOW_LOADING);
            if (userListener != null)
                userListener.onLoadingChanged(false);
            renderView.setLoadingVisible(false);
            renderView.setSecondaryProgressVisible(true);
            renderView.showControls(false);
            renderView.scheduleAutoHide(true);

            if (AppCore.getInstance().getInfoShowDuration() > 0L && startPlayMode == 5) {
                renderView.setTitleBarVisible(true);
                uiHandler.sendEmptyMessageDelayed(MSG_HIDE_INFO, AppCore.getInstance().getInfoShowDuration());
            }
            renderView.setIMediaPlayer(mp);
            if ((displayType == 0 || displayType == 2 || displayType == 3 || displayType == 7) && !fullScreen) {
                renderView.setListControlsVisible(true);
            }
            if (displayType == 2 && !fullScreen) {
                renderView.setDetailControlsVisible(true);
            }
            if (isFeedAutoPlay && displayType == 1) {
                renderView.setSoundButtonVisible(true);
            }
            if (displayType == 9) {
                renderView.setListControlsVisible(false);
            }
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Buffer progress only grows, so a lower update keeps the old value. For example, with a
        // 200000 ms duration and 40 percent, the secondary progress is 80000 ms.
        bufferPercent = percent > bufferPercent ? percent : bufferPercent;
        if (progressCallback != null) {
            long secondaryProgress = getPlayerDuration() * bufferPercent / 100L;
            progressCallback.onBufferingUpdate(article.mVideo.id,
                getPlayerDuration(), playbackPosition, secondaryProgress);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Logger.debug(LOG_TAG, "Mp4VideoManager onCompletion");
        // Auto-play-next follows only when enabled in settings, this is the player's first loaded
        // video, and it is feed auto-play.
        boolean startPlayNext = DisplaySettings.getInstance().isAutoPlayNextEnabled()
            && getVideoCount() == 1 && isFeedAutoPlay;
        // An error sets playState to -1 before onError calls onCompletion, so that path only
        // leaves fullscreen and skips the normal completion reporting.
        boolean errorCompletion = playState == -1;
        boolean listMode = isFeedAutoPlay && displayType == 1;

        if (uiHandler != null)
            uiHandler.removeMessages(MSG_SHOW_LOADING);
        if (orientationListener != null)
            orientationListener.disable();
        if (renderView != null) {
            renderView.setScreenOnFlag(false);
            renderView.setSwipeFlags(false, false);
            if (renderView instanceof NativeRenderView) {
                ((NativeRenderView) renderView).setProgressIndicatorVisible(false);
                ((NativeRenderView) renderView).setVolumnIndicatorVisible(false);
                ((NativeRenderView) renderView).hideBitrateChoice();
            }
        }
        if (statsReporter != null)
            statsReporter.onPause();

        if (errorCompletion) {
            if (isFullScreen()) {
                setMuted(false);
            }
        } else {
            // A finished video saves 0 as its resume position, so the next load starts from the
            // beginning.
            if (article != null)
                reportPlayDuration(String.valueOf(article.mGroupId), 0L);

            if (progressCallback != null)
                progressCallback.onCompleted();

            if (isFullScreen() && !startPlayNext && !isFullScreenAllowed()) {
                setMuted(false);
            }

            if (renderView != null && !listMode && !startPlayNext && !isFullScreenAllowed()) {
                renderView.setLoadingVisible(false);
                renderView.onPlayComplete(false);
                renderView.setReplayVisible(true);
                renderView.setSecondaryProgressVisible(false);
            }
            removeErrorCount(getPlayerType());

            // The list with auto-play-next, or fullscreen-allowed mode, replays at once: state 7
            // makes play() call start().
            if (renderView != null && (listMode && startPlayNext || isFullScreenAllowed())) {
                playState = 7;
                play();
            }
        }

        // State 7 is what play() treats as a replay and what release checks to skip the cancel
        // report.
        playState = 7;
        if (preloadEnabled && completionCallback != null)
            completionCallback.onPlayCompleted();
        // A list auto-play that will not continue releases itself asynchronously, which bypasses
        // the fullscreen and transition guard.
        if (listMode && !startPlayNext && !isFullScreenAllowed())
            release(true);
    }

    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        // this error code is retried once with a freshly fetched url list
        if (what == -499897 && !retryUsed) {
            // Returning false without changing playState leaves the reload from
            // fetchUrlListAndLoad to restart playback.
            fetchUrlListAndLoad(article, isFeedAutoPlay, videoCallback);
            return false;
        }
        playState = -1;
        Logger.error(LOG_TAG, "mediaPlayerr OnError (" + what + "," + extra + ") at " + playbackPosition / 1000L);

        if (SettingsManager.getInstance().getShowVideoErrorContent()) {
            ToastUtils.show("Video Error: (" + what + "," + extra + ")", Toast.LENGTH_LONG);
        }

        // The failure is handed off only when nothing has played yet (position <= 0), the video
        // can play in a web view or externally, and a layout callback exists. In that case onError
        // returns true and addErrorCount is skipped.
        boolean decryptError = playbackPosition <= 0L && article != null
            && (article.mVideo.canPlayInWeb() || article.mVideo.canPlayExternal()) && videoCallback != null;
        int playerType = getPlayerType();
        Exception e;
        // Only the system player (type 3) exposes its last exception, whose message goes into the
        // error report.
        if (playerType == 3 && getMediaPlayer() instanceof SysMediaPlayer) {
            e = ((SysMediaPlayer) getMediaPlayer()).getLastException();
        } else {
            e = null;
        }

        uiHandler.removeMessages(MSG_SHOW_LOADING);
        if (renderView != null) {
            renderView.setLoadingVisible(false);
            renderView.showErrorState(true);
            if (userListener != null)
                userListener.onLoadingChanged(false);
            // Before any playback and with network available, the cover image is shown behind the
            // error view.
            if (playbackPosition <= 0L && article != null
                && NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                renderView.setVideoBackgroundUrl(ImageInfo.getUrlFromImageInfo(article.mLargeImage, false), null);
            }
            if (!decryptError)
                addErrorCount(getPlayerType());
        }
        // Resetting the player and clearing the click flags leaves orientation handling in its
        // idle state after a failure.
        if (player != null)
            player.reset();
        clickedFullscreen = false;
        clickedNormal = false;
        previousOrientation = -1;

        if (statsReporter != null) {
            statsReporter.onPause();
            statsReporter.reportError("(" + what + "," + extra + ")",
                e != null ? e.getMessage() : null,
                playbackPosition / 1000L, decryptError);
            statsReporter.onLoadEnd(2);

            if (article != null && BitrateManager.getInstance().isReportEnabled()
                && article != null && article.mVideo.isPgcVideo()
                && article.mVideo.urlList != null && !article.mVideo.urlList.isEmpty()) {
                VideoCacheManager.CacheEntry entry = VideoCacheManager.getInstance()
                    .getEntry(article.getVideoCacheKey());
                BitrateManager.getInstance().reportBitrateEvent(toString(),
                    2, entry != null ? entry.bitrate : null);
            }
        }

        if (decryptError) {
            videoCallback.onPlayFailed(article.mVideo);
            return true;
        }

        // Player type 2 gets no completion of its own after an error, so onCompletion is run to
        // finish UI and stats; with playState -1 it takes the error branch.
        if (getPlayerType() == 2) {
            onCompletion(player);
        }
        return false;
    }

    @Override
    public void onPlayerTimeUpdate(IMediaPlayer mp, long time, long duration) {
        try {
            // A time of 0 reported when the position was not 0 is dropped, so a player reset does
            // not jump the progress back. For example, at 45000 ms a 0 update is ignored, while a
            // 0 at the start is kept.
            if (playbackPosition != time && time == 0L) {
                return;
            }

            playbackPosition = time;
            if (renderView != null)
                renderView.updateProgress(playbackPosition, duration, bufferPercent);

            if (progressCallback != null) {
                progressCallback.onProgress(playbackPosition, duration);
            }
        } catch (Exception e) {
        }
    }

    /** The number of videos loaded into this player so far. */
    public int getVideoCount() {
        return videoCount;
    }

    @Override
    public void onPlayerProgress(IMediaPlayer mp, int extra) {
        if (statsReporter != null) {
            statsReporter.setPlayerType(extra);
            statsReporter.onStart();
        }
        // State 2 means the player has started loading but is not prepared, so canPlay still
        // rejects it.
        playState = 2;
        setPlayerType(extra);
        VideoPlayTracker.onVideoPlay(article, BaseApplication.getInstance());
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Logger.debug(LOG_TAG, "Mp4VideoManager onInfo (" + what + "," + extra + ")");
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (renderView != null)
                renderView.setLoadingVisible(false);
            // The first rendering-start marks the first frame; later ones, for example after a
            // resolution switch, only hide the loading view.
            if (supportsDirectRender && !firstFrameRendered) {
                firstFrameRendered = true;
                if (statsReporter != null) {
                    onFirstFrame();
                }
                playState = 5;
                if (renderView != null && renderView instanceof NativeRenderView) {
                    ((NativeRenderView) renderView).setupRootTouch();
                }

                if (renderView != null) {
                    renderView.setSecondaryProgressVisible(true);
                    renderView.setLoadingVisible(false);
                    if (userListener != null)
                        userListener.onLoadingChanged(false);
                    uiHandler.removeMessages(MSG_SHOW_LOADING);
                    renderView.showControls(false);
                    renderView.scheduleAutoHide(true);

                    if (AppCore.getInstance().getInfoShowDuration() > 0L && startPlayMode == 5) {
                        renderView.setTitleBarVisible(true);
                        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_INFO, AppCore.getInstance().getInfoShowDuration());
                    }
                    renderView.setIMediaPlayer(mp);
                    if ((displayType == 0 || displayType == 2 || displayType == 3 || displayType == 7) && !fullScreen) {
                        renderView.setListControlsVisible(true);
                    }
                    if (displayType == 2 && !fullScreen) {
                        renderView.setDetailControlsVisible(true);
                    }
                    if (isFeedAutoPlay && displayType == 1) {
                        renderView.setSoundButtonVisible(true);
                    }
                }
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (renderView != null) {
                renderView.setLoadingVisible(true);
                if (userListener != null)
                    userListener.onLoadingChanged(true);
            }

            if (statsReporter != null) {
                int type = -1;
                try {
                    type = getBufferingType();
                } catch (Exception e) {
                }
                // Load reason priority: a cached resume start (2), then a resolution switch (3),
                // then a user seek (1), else 0. Each flag is consumed by the buffering start that
                // uses it.
                int loadReason;
                if (hasCachedStart) {
                    hasCachedStart = false;
                    loadReason = 2;
                } else if (resolutionChangePending) {
                    resolutionChangePending = false;
                    loadReason = 3;
                } else {
                    loadReason = hasSought ? 1 : 0;
                }

                statsReporter.onBufferStart((int) (getCurrentPosition() / 1000L), loadReason, type);
                if (BitrateManager.getInstance().isReportEnabled()
                    && article != null && article.mVideo.isPgcVideo()
                    && article.mVideo.urlList != null && !article.mVideo.urlList.isEmpty()) {
                    VideoCacheManager.CacheEntry entry = VideoCacheManager.getInstance()
                        .getEntry(article.getVideoCacheKey());
                    BitrateManager.getInstance().reportBufferStart(toString(),
                        (int) (getCurrentPosition() / 1000L), loadReason, type, entry != null ? entry.bitrate : null);
                }
            }

            if (hasSought) {
                hasSought = false;
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (renderView != null) {
                renderView.setLoadingVisible(false);
                renderView.updatePlayState(false, false);
            }
            if (userListener != null)
                userListener.onLoadingChanged(false);

            if (statsReporter != null) {
                // onLoadEnd takes 0 at buffering end, 1 on release and 2 on error in this class.
                statsReporter.onLoadEnd(0);
                if (BitrateManager.getInstance().isReportEnabled()
                    && article != null && article.mVideo.isPgcVideo()
                    && article.mVideo.urlList != null && !article.mVideo.urlList.isEmpty()) {
                    VideoCacheManager.CacheEntry entry = VideoCacheManager.getInstance()
                        .getEntry(article.getVideoCacheKey());
                    BitrateManager.getInstance().reportBitrateEvent(toString(),
                        0, entry != null ? entry.bitrate : null);
                }
            }
        }
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Logger.debug(LOG_TAG, "Mp4VideoManager onSeekComplete");
    }

    private boolean isPlayingOnResume() {
        return playingOnHostPause;
    }

    @Override
    public void onHostResume(Context context) {
        paused = false;
        // Resumes only when the surface is ready and playback was running when the host paused,
        // undoing the mute applied on pause.
        boolean available = renderView != null && renderView.isSurfaceReady();
        Logger.debug(LOG_TAG, "Mp4VideoManager onActivityResume RenderView available " + available);
        if (available && isPlayingOnResume()) {
            play();
            setMute(false);
        }
        if (orientationListener != null)
            orientationListener.enable();
    }

    @Override
    public void onHostPause(Context context) {
        // The percent is read before pausing, so the exit percent reflects where the user left.
        int percent = getPlaybackPercent();
        paused = true;
        Logger.debug(LOG_TAG, "Mp4VideoManager onActivityPause");
        playingOnHostPause = isPlaying();
        if (isPlaying()) {
            setMute(true);
            pause();
        }
        if (statsReporter != null) {
            statsReporter.setReplayCount(stallCount);
            // The reported bitrate is the one cached for the article, or 0 when none was picked.
            if (statsReporter instanceof VideoStatusFactory && article != null) {
                VideoCacheManager.CacheEntry cacheEntry = VideoCacheManager.getInstance().getEntry(article.getVideoCacheKey());
                ((VideoStatusFactory) statsReporter).setBitrate(cacheEntry != null && cacheEntry.bitrate != null
                    ? cacheEntry.bitrate.getBitRate() : 0);
            }
            stallCount = 0;
            statsReporter.setPlayPercent(percent);
            statsReporter.setExitPercent(percent);
            reportResolutionCounts();
        }
        // Feed auto-play (displayType 1) keeps its controls as they are; other modes show the
        // paused controls.
        if (renderView != null && (displayType != 1 || !isFeedAutoPlay)) {
            renderView.showControls(!AppFlags.hideControlsOnPause);
            renderView.scheduleAutoHide(false);
            renderView.updatePlayState(true, true);
        }
        if (orientationListener != null)
            orientationListener.disable();
    }

    protected void onFirstFrame() {
        // A first frame that arrives while the host is paused is muted and paused at once, so
        // audio never starts in the background.
        if (paused) {
            setMute(true);
            pause();
        }
        if (progressCallback != null) {
            progressCallback.onRenderStart();
        }
        if (statsReporter != null)
            statsReporter.onFirstFrame();
    }

    @Override
    public void setMuted(boolean mute) {
        // true enters fullscreen with a landscape request; false returns to the normal container
        // with a portrait request. Muting itself is done through setMute.
        applyFullscreen(mute, mute ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
    }

    /**
     * Moves the render view between the normal and fullscreen containers and updates the window,
     * UI flags and stats. Entering is skipped when the window rotation is unknown or already
     * equals the requested orientation. Leaving is skipped when not in fullscreen. Either
     * direction is skipped when its container is null.
     */
    private void applyFullscreen(boolean fullscreen, int windowOrientation, boolean autoFullscreen) {
        Activity a = activityRef != null ? activityRef.get() : null;
        int windowRotation = a != null ? getWindowRotation() : -1;
        if (fullscreen && (windowRotation == -1 || windowRotation == windowOrientation)) {
            return;
        }
        if (!fullscreen && !fullScreen) {
            return;
        }

        ViewGroup container = fullscreen ? fullscreenContainer : normalContainer;
        if (container == null) {
            return;
        }

        // Only these display types show or hide the fullscreen container itself; the rest use it
        // as is.
        if (fullscreen && (displayType == 0 || displayType == 2 || displayType == 3 || displayType == 8
            || displayType == 9)) {
            UIUtils.setViewVisibility(fullscreenContainer, View.VISIBLE);
        } else if (!fullscreen && (displayType == 0 || displayType == 2 || displayType == 3 || displayType == 8
            || displayType == 9)) {
            UIUtils.setViewVisibility(fullscreenContainer, View.GONE);
        }

        fullScreen = fullscreen;
        BitrateUtils.isFullscreen = fullscreen;
        if (fullscreenCallback != null)
            fullscreenCallback.onFullscreenChanged(fullscreen);
        // a portrait video entered by the fullscreen button keeps the screen orientation
        boolean horizontalChange = getVideoWidth() > getVideoHeight() || !clickedFullscreen;
        if (horizontalChange && a != null) {
            a.setRequestedOrientation(fullscreen ? windowOrientation : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Stamping the exit time starts the 2 s window in which isTransitioning is true and
        // release(false) is refused.
        if (!fullScreen)
            lastPauseTime = System.currentTimeMillis();
        if (renderView != null) {
            bindLayout(container);

            // The size is posted so it applies after the re-attached view has been laid out;
            // player type 2 is left alone, as in resize.
            if (getPlayerType() != 2) {
                renderView.getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (renderView != null) {
                            renderView.setVideoSize(getVideoWidth(), getVideoHeight());
                        }
                    }
                });
            }
        }

        if (fullscreen) {
            NumberFormatter.setSystemUiVisible(a, false);
            if (eventParams != null)
                eventParams.put("is_auto_fullscreen", autoFullscreen ? 1 : 0);
            if (statsReporter != null)
                statsReporter.onEnterFullscreen();
        } else {
            // Full system UI is restored outside the main page and slide-back activities, or for
            // display types 0 and 3; the others use their own restore helper.
            if (!MainPageInit.isMainPageActivity(a) && !(a instanceof AbsSlideBackActivity)
                || displayType == 0 || displayType == 3) {
                NumberFormatter.setSystemUiVisible(a, true);
            } else {
                NumberFormatter.restoreSystemUi(a, a instanceof AbsSlideBackActivity);
            }
            if (statsReporter != null)
                statsReporter.onExitFullscreen();
        }
        updateFullscreenState();

        if (eventParams != null)
            eventParams.put("is_fullscreen", fullscreen ? 1 : 0);

        if (renderView != null) {
            renderView.setPlayMode(displayType, fullScreen);
            renderView.setSwipeFlags(shouldShowFullscreenButton() || isFullScreen(), isFullScreen());
            renderView.setListControlsVisible(!fullScreen && (displayType == 0 || displayType == 2
                || displayType == 3 || displayType == 7));
            renderView.setDetailControlsVisible(!fullScreen && displayType == 2);
            renderView.showControls(!isFeedAutoPlay);
            if (fullScreen) {
                DetailCallback q = hostRef != null ? hostRef.get() : null;
                renderView.setVideoOritation(!horizontalChange);
                renderView.enableFullscreenActions(activityRef != null ? activityRef.get() : null, eventParams, q);
            } else
                renderView.removeFullscreenActions();
            renderView.setVideoFullscreenBtn(fullscreen);

            if (renderView instanceof NativeRenderView) {
                ((NativeRenderView) renderView).hideBitrateChoice();
            }
        }
    }

    /**
     * Fullscreen always unmutes and hides the small sound button. When the sound icon is enabled
     * from init, the sound setting then decides the mute instead. Feed auto-play in normal mode
     * goes back to muted with its sound button shown.
     */
    protected void updateFullscreenState() {
        if (fullScreen) {
            setMute(false);
            if (renderView != null) {
                renderView.setSoundButtonVisible(false);
                if (fullscreenOnSwitch) {
                    renderView.updateSoundIcon(false, isAutoPlayAllowed());
                    setMute(!isAutoPlayAllowed());
                }
            }
        } else if (displayType == 1 && isFeedAutoPlay) {
            setMute(true);
            if (renderView != null)
                renderView.setSoundButtonVisible(true);
        }

        if (displayType == 1 && !fullScreen && fullscreenOnSwitch) {
            renderView.updateSoundIcon(true, isAutoPlayAllowed());
            setMute(!isAutoPlayAllowed());
        }
    }

    private boolean shouldShowFullscreenButton() {
        // Each feed or detail group is enabled by its own bit of the server flags. For example,
        // flags 1 enable only types 1, 4, 5 and 6, and flags 3 enable both groups.
        boolean showFeed = (displayType == 1 || displayType == 5 || displayType == 6 || displayType == 4)
            && (AppCore.getInstance().getFullscreenSwipeFlags() & 1) > 0;
        boolean showDetail = (displayType == 0 || displayType == 3 || displayType == 2)
            && (AppCore.getInstance().getFullscreenSwipeFlags() & 2) > 0;
        return showFeed || showDetail;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only to leave fullscreen, treated like the back button so the
        // orientation listener waits for the device to turn upright.
        if (isFullScreen()) {
            uiHandler.removeMessages(MSG_REQUEST_CHANGE_ANGLE);
            clickedNormal = true;
            previousOrientation = getWindowRotation();
            pendingOrientation = -1;
            setMuted(false);
            return true;
        }
        return false;
    }

    protected void toggleSound(View v) {
        // The first call mutes, since soundOn starts true, and each later call flips it.
        setMute(soundOn);
        soundOn = !soundOn;
    }

    protected void requestAudioFocus() {
        Context context = activityRef == null ? null : activityRef.get();
        if (context == null)
            return;
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
            .requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    void updateSoundButton(View v) {
        Events.SoundBtnClick event = new Events.SoundBtnClick(eventParams);
        // The tapped state is saved as the global sound setting, and the icon and event show the
        // state after the tap.
        if (soundOn) {
            event.setSoundOn(0);
            DisplaySettings.getInstance().videoSoundEnable.setValue(false);
            setBackgroundIcon(v, R.drawable.venus_vector_video_sound_off, activityRef.get());
        } else {
            event.setSoundOn(1);
            DisplaySettings.getInstance().videoSoundEnable.setValue(true);
            setBackgroundIcon(v, R.drawable.venus_vector_video_sound_on, activityRef.get());
        }
        StatisticManager.sendEvent(activityRef.get(), event);
    }

    /**
     * Runs the bitrate-link request on the io pool and delivers on the main thread. A non-pgc
     * video emits null, which fetchUrlListAndLoad treats as no new urls.
     */
    public static Observable<List<VideoModel.VideoStreamUrl>> fetchUrlList(final Article article) {
        return Observable.create(new Observable.OnSubscribe<List<VideoModel.VideoStreamUrl>>() {
            @Override
            public void call(Subscriber<? super List<VideoModel.VideoStreamUrl>> subscriber) {
                try {
                    subscriber.onNext(article.mVideo.isPgcVideo() ? ArticleApiClient.getInstance()
                        .getPGCVideoBitrateLink(article.mVideo.id) : null);
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                    subscriber.onCompleted();
                }
            }
        })
            .subscribeOn(ThreadPools.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheInfo(CacheInfoEvent event) {
        // Only the first cache event after each load is reported; release clears the flag.
        if (statsReporter == null || cacheHitReported || event == null) {
            return;
        }

        cacheHitReported = true;
        statsReporter.setCacheInfo(event.hitCache, event.remainLength);
        Logger.debug(LOG_TAG, "HitCache " + event.url + " " + event.hitCache + " remainLength "
            + event.remainLength + " mpRange " + event.mpRange);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeResolution(final ChangeResolutionEvent event) {
        // Does nothing unless a pgc article with bitrate options is playing.
        if (article == null) {
            return;
        }

        if (!article.mVideo.isPgcVideo() || article.mVideo.urlProvider.getBitrateInfos() == null
            || article.mVideo.urlProvider.getBitrateInfos().isEmpty()) {
            return;
        }

        // automatic degrade only when no resolution was picked by hand and a lower bitrate exists
        if (!event.manual && (BitrateManager.getInstance().getManualResolution() > 0
            || BitrateManager.getInstance().getEstimatedBitrate()
            <= ((BitrateInfo) article.mVideo.urlProvider.getBitrateInfos().get(0)).getBitRate())) {
            return;
        }
        final BitrateInfo bitrateInfo = BitrateManager.getInstance().pickBitrate(article.mVideo.urlProvider);
        if (event.manual) {
            manualResolutionCount++;
            reportDefinitionChange("manual", bitrateInfo);
        } else {
            autoResolutionCount++;
            reportDefinitionChange("degrade", bitrateInfo);
        }

        // The flag marks the next buffering as load reason 3 and updates the resolution label in
        // onPrepared; the current position is saved so the new stream resumes there.
        resolutionChangePending = true;
        reportPlayDuration(String.valueOf(article.mGroupId), getCurrentPosition());
        setSeekPosition(getCurrentPosition());
        if (bitrateInfo == null) {
            return;
        }
        VideoCacheManager.getInstance().saveBitrate(article.getVideoCacheKey(), bitrateInfo);
        if (renderView instanceof NativeRenderView && BitrateManager.getInstance().isSetBitrateEnabled()) {
            ((NativeRenderView) renderView).setCurrentBitrate(bitrateInfo);
            ((NativeRenderView) renderView).updateBitrateInfo(bitrateInfo);
        }
        switchResolution(bitrateInfo);
        renderView.setLoadingVisible(true);
    }

    /**
     * Pauses and re-prepares with the new url; the seek position set just before carries the place
     * across.
     */
    protected void switchResolution(BitrateInfo bitrateInfo) {
        pause();
        setUrlAndPrepare(bitrateInfo.getFirstUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onManualResolutionShow(ManualResolutionShowEvent event) {
        final Article article = this.article;
        if (article == null || article.mVideo.urlProvider.getBitrateInfos() == null
            || article.mVideo.urlProvider.getBitrateInfos().isEmpty()) {
            return;
        }
        Context activity = activityRef != null ? activityRef.get() : null;
        if (activity != null) {
            PageEvents.BitrateListShow showEvent = new PageEvents.BitrateListShow();
            showEvent.mBitrateNum = event.bitrateCount;
            showEvent.combineMapV3(EventParamUtils.getCommonParams(eventParams, null));
            StatisticManager.sendEvent(activity, showEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onManualChangeResolution(ManualChangeResolutionEvent event) {
        Article article = this.article;
        // Ignores events without a BitrateInfo or when no article is playing.
        if (event == null || !(event.bitrate instanceof BitrateInfo) || article == null) {
            return;
        }
        BitrateInfo bitrateInfo = (BitrateInfo) event.bitrate;
        reportVideoCodec(bitrateInfo.getCodecType());
        int resolution = BitrateUtils.getResolution(bitrateInfo);
        // The chosen resolution is set before the manual change so pickBitrate inside
        // onChangeResolution returns it.
        BitrateManager.getInstance().setCurrentBitrate(resolution);
        onChangeResolution(new ChangeResolutionEvent(true));

        Context activity = activityRef != null ? activityRef.get() : null;
        if (activity != null) {
            PageEvents.BitrateSwitch changeEvent = new PageEvents.BitrateSwitch();
            changeEvent.combineMapV3(EventParamUtils.getCommonParams(eventParams, null));
            changeEvent.mBitrateNum = event.bitrateCount;
            changeEvent.mDefinition = resolution + "P";
            StatisticManager.sendEvent(activity, changeEvent);
        }
    }

    private void reportResolutionCounts() {
        Context activity = activityRef != null ? activityRef.get() : null;
        // Sends only when a switch happened, then zeroes the counts, so a pause followed by
        // release does not report the same switches twice.
        if (activity != null && (manualResolutionCount > 0 || autoResolutionCount > 0)) {
            PageEvents.BitrateSwitchCount countEvent = new PageEvents.BitrateSwitchCount();
            countEvent.combineMapV3(EventParamUtils.getCommonParams(eventParams, null));
            countEvent.mManualCount = manualResolutionCount;
            countEvent.mAutoCount = autoResolutionCount;
            StatisticManager.sendEvent(activity, countEvent);
            manualResolutionCount = 0;
            autoResolutionCount = 0;
        }
    }

    protected int getPlaybackPercent() {
        // Returns -1 when the duration is 0; otherwise integer percent, for example 30000 of
        // 120000 ms gives 25.
        return getPlayerDuration() != 0L ? ((int) (getCurrentPosition() * 100L / getPlayerDuration())) :
            -1;
    }

    @Override
    public void onEvent(JSONArray jsonArray) {
        try {
            // Null or empty arrays are ignored; each object is logged separately, and a malformed
            // entry stops the loop.
            if (jsonArray == null || jsonArray.length() <= 0) {
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                StatisticHelper.logEvent(getHostContext(), "video_playq", jsonObject);
            }
        } catch (Exception e) {
            if (Logger.isDebug())
                e.printStackTrace();
        }
    }

    private boolean isAutoPlayAllowed() {
        return DisplaySettings.getInstance().isVideoSoundEnabled();
    }

    private void setBackgroundIcon(View view, int res, Context context) {
        // Only visible views change icon; the background is cleared first so the new drawable
        // replaces it.
        if (view != null && view.getVisibility() != View.INVISIBLE && view.getVisibility() != View.GONE) {
            view.setBackgroundDrawable(null);
            view.setBackgroundDrawable(VectorDrawableCompat.create(context.getResources(), res, null));
        }
    }

    private void reportDefinitionChange(String action, BitrateInfo bitrateInfo) {
        // With no bitrate nothing is sent; otherwise the resolution is reported as a string such
        // as "720P".
        if (bitrateInfo == null) {
            return;
        }
        int definition = BitrateUtils.getResolution(bitrateInfo);
        PageEvents.DefinitionChange event = new PageEvents.DefinitionChange();
        event.combineMapV3(EventParamUtils.getCommonParams(eventParams, null));
        event.mBitrateNum = bitrateInfo.getBitRate();
        event.mDefinition = definition + "P";
        event.mDefinitionAction = action;
        StatisticManager.sendEvent(getHostContext(), event);
    }

    @Override
    public int getDisplayMode() {
        // Used with the group id as the key of the shared resume-position cache.
        return 2;
    }

    @Override
    public void onPlayerStarted(IMediaPlayer mp) {
    }

    @Override
    public void onPlayerPaused(IMediaPlayer mp) {
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num,
                                   int sar_den) {
    }

    @Override
    public void onViewDetached() {
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    /**
     * Posted on EventBus and handled by onCacheInfo, which reports only the hit flag and remaining
     * length.
     */
    public static class CacheInfoEvent {
        public String url;
        public boolean hitCache;
        public int remainLength;
        public int hitLength;
        public int callingTime;
        public int decodeTime;
        public String mpRange;

        public CacheInfoEvent(String url, boolean hitCache, int remainLength, int hitLength,
                              int callingTime, int decodeTime, String mpRange) {
            this.url = url;
            this.hitCache = hitCache;
            this.remainLength = remainLength;
            this.hitLength = hitLength;
            this.callingTime = callingTime;
            this.decodeTime = decodeTime;
            this.mpRange = mpRange;
        }
    }

    /**
     * Carries how many bitrate options were listed; onManualResolutionShow reports it.
     */
    public static class ManualResolutionShowEvent {
        public int bitrateCount;

        public ManualResolutionShowEvent(int bitrateCount) {
            this.bitrateCount = bitrateCount;
        }
    }

    /**
     * The bitrate is typed as Object; onManualChangeResolution acts only when it is a BitrateInfo.
     */
    public static class ManualChangeResolutionEvent {
        public Object bitrate;
        public int bitrateCount;

        public ManualChangeResolutionEvent(Object bitrate, int bitrateCount) {
            this.bitrate = bitrate;
            this.bitrateCount = bitrateCount;
        }
    }

    /**
     * manual is true for a user choice and false for an automatic degrade request, which
     * onChangeResolution filters further.
     */
    public static class ChangeResolutionEvent {
        public boolean manual;

        public ChangeResolutionEvent(boolean manual) {
            this.manual = manual;
        }
    }
}

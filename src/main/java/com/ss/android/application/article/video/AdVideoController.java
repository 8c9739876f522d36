/*
 * Plays one video ad inside a host activity, moving its view between an inline container and a
 * fullscreen container and reporting playback statistics. init must run first: it stores the
 * launch parameters, creates the render view and the stats reporter. loadAd then builds the
 * play-stats listener, prepares the view and resolves a playable URL, either the ad's local path
 * at once or an asynchronous fetch, before handing it to setUrl. The player callbacks
 * (onPlayerProgress, onPrepared, onInfo, onPlayerResumed, onPlayerReleased, onCompletion, onError)
 * advance the shared integer playerState, which play, pause, rotation handling and host pause
 * check before acting. release(boolean) undoes all of this and resets every field, so init has to
 * run again before the next loadAd.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.app.core.lifecycle.ActivityLifecycleListener;
import com.ss.android.application.app.event.VideoEvents;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.event.AdEventReporter;
import com.ss.android.application.article.ad.event.landing.LandingAdEvents;
import com.ss.android.application.article.ad.view.compound.callback.AdVideoCallback;
import com.ss.android.application.article.ad.view.video.VideoAdStatsListener;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.video.listener.VideoEventAdapter;
import com.ss.android.application.app.core.AppFlags;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.framework.statistic.StatisticHelper;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.toutiao.proxyserver.Preloader;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Also registers itself with AppCore as an activity listener in the constructor, and with the
 * volume observer once the first frame is ready, so host pause/resume and volume changes reach
 * this controller.
 */
public class AdVideoController extends AbstractVideoPlayer implements ActivityLifecycleListener, VideoPlayerListener,
        VolumeListener, MessageHandler.ExtraListener {
    /**
     * Values set in this class: 0 after construction or release, 1 while the ad and its URL load,
     * 2 once the player reports its type, 3 after prepare, 4 after resume, 5 after the first
     * frame, 6 after the player is released, 7 after completion, -1 after an error.
     */
    protected int playerState;
    protected String videoUrl;
    protected WeakReference<DetailCallback> contextRef;
    protected VideoController.VideoLayoutInfo layoutInfo;
    protected boolean skipCache;
    /**
     * URL actually passed to setUrl: the proxy URL when AppCore enables the video proxy, otherwise
     * the same as videoUrl.
     */
    protected String proxyUrl;
    protected boolean isFullscreen;
    protected RenderView renderView;
    /**
     * Copied from the launch parameters in init and applied with setSeekPosition in loadAd; a
     * non-zero value also stops an autoplay start from being reported as one in onPlayerReady.
     */
    protected long startPosition;
    protected String eventTag;
    protected String eventType;
    /**
     * Set in init from createStatsReporter and nulled in release, so every use is guarded except
     * in onPlayerProgress.
     */
    protected MediaPlayerAdapter statsReporter;
    protected WeakReference<Activity> hostActivityRef;
    boolean controlsEnabled;
    protected VideoController.VideoCallback progressCallback;
    protected VideoController.PlayerListener fullscreenCallback;
    protected VideoController.PlayerClickListenerBase playerCallback;
    /**
     * Time of the last fullscreen exit; isTransitioning compares against it, and clearTransition
     * sets it to 0 so the two-second window ends.
     */
    protected long fullscreenExitTime;
    protected int startPlayMode;
    protected boolean orientationEnabled;
    /**
     * True on API 17 and above; chooses whether first-frame handling runs from the render-start
     * info in onInfo or directly in onPrepared.
     */
    protected boolean directRenderSupported;
    private OrientationEventListener orientationListener;
    /**
     * Player type last reported through onPlayerProgress, reset to 1 on release; type 2 skips
     * video-size updates and finishes playback on error, type 3 lets onError read the system
     * player's last exception.
     */
    protected int mediaPlayerType;
    /**
     * Set when the fullscreen button enters fullscreen; with a video no wider than it is tall it
     * stops applyFullscreen from rotating the screen.
     */
    boolean fullscreenRequested;
    boolean fullscreenRestoring;
    /**
     * Orientation captured when leaving fullscreen by button, back press or back view; -1 means
     * none.
     */
    int savedRotation;
    protected boolean isFeedAutoPlay;
    /**
     * Last position in milliseconds from onPlayerTimeUpdate; onError reports it in seconds and
     * uses it to tell whether playback had started.
     */
    private long playPositionMs;
    /**
     * Highest buffer percentage seen so far; it only grows until release sets it back to 0.
     */
    protected int bufferPercent;
    protected VideoLaunchParams launchParams;
    /**
     * Mirror of the mute state kept by applyMute, always the opposite of the last mute argument.
     */
    protected boolean soundOn;
    protected boolean playbackStarted;
    /**
     * Guards the first-frame handling so it runs once per load; release and retryPlayback clear
     * it.
     */
    protected boolean firstFrameRendered;
    protected int adHeight;
    protected int adWidth;
    protected String coverUrl;
    protected View placeholderView;
    private AdContract adItem;
    protected AdVideoCallback videoCallback;
    protected String adTitle;
    private VolumeChangeObserver volumeObserver;
    /**
     * Last volume passed to setVolume, starting from the observer's current volume; compared
     * against new values to detect mute and unmute transitions.
     */
    protected float volume;
    /**
     * Position in milliseconds where the user began dragging the seek bar, used to label the
     * finished seek as Forward or Backward.
     */
    long seekStartMs;
    private long elapsedMs;
    /**
     * Created in loadAd, either VideoAdStatsListener or VideoPlayTracker depending on
     * RegionChecker; play and restoreVolume use it without a null check.
     */
    private VideoProgressListener playStatsListener;
    protected VideoController.PlayerClickListenerBase clickAdapter;
    private boolean autoStart;
    private boolean completeLayoutBgClickable;
    private boolean loopPlayback;
    private boolean hideProgress;
    private boolean showCompleteBtn;
    /**
     * Seconds before the auto-hide countdown ends; when positive, a delayed msgAutoHide message is
     * sent 500 ms early once the first frame shows.
     */
    private int autoHideSeconds;
    protected MessageHandler messageHandler;
    protected ViewGroup fullscreenContainer;
    protected ViewGroup normalContainer;
    protected final int msgApplyRotation;
    protected final int msgAutoHide;
    protected final int msgShowLoading;
    protected final int msgLast;
    protected boolean isBuffering;
    /**
     * Set after a user seek so the next buffering-start report is tagged with reason 1, then
     * cleared there.
     */
    protected boolean seekPending;
    protected boolean pendingFlag;
    /**
     * When set, the next buffering-start report uses reason 2 instead of 0 or 1, and the flag is
     * cleared.
     */
    protected boolean skipNextBuffer;
    /**
     * Cleared on release.
     */
    protected boolean directRender;
    /**
     * Kept so release can unsubscribe from an URL fetch still in flight.
     */
    private Subscriber<String> videoUrlSubscriber;
    private Subscriber<List<VideoModel.VideoStreamUrl>> playlistSubscriber;
    /**
     * Orientation waiting to be applied by msgApplyRotation; -1 means nothing pending, and every
     * fullscreen toggle resets it.
     */
    int pendingOrientation;

    /**
     * Shared by every instance: error count per player type, raised by onError and removed after a
     * normal completion.
     */
    public static Map<Integer, Integer> errorCounts = new ArrayMap<>();
    protected static String TAG = "e";

    /**
     * Listener instance whose eight-argument callback reposts its values as
     * ArticleVideoManager.CacheInfoEvent on the default EventBus; the other seven callbacks have
     * empty bodies.
     */
    protected static com.toutiao.proxyserver.f proxyListener = new com.toutiao.proxyserver.f() {
        @Override
        public void a(boolean z, IOException iOException, int i, long j, long j2, String str, String str2, String str3, String str4) {
        }

        @Override
        public void a(String str, String str2) {
        }

        @Override
        public void a(boolean z, String str, int i, long j) {
        }

        @Override
        public void a(Boolean bool, String str, Throwable th) {
        }

        @Override
        public void a(boolean z, String str, int i, int i2) {
        }

        @Override
        public void b(boolean z, String str, int i, int i2) {
        }

        @Override
        public void a(JSONObject jSONObject) {
        }

        @Override
        public void a(boolean z, String str, boolean z2, int i, int i2, int i3, int i4, String str2) {
            EventBus.getDefault().post(new ArticleVideoManager.CacheInfoEvent(str, z2, i, i2, i3, i4, str2));
        }
    };
    /**
     * Event adapter that overrides nothing.
     */
    protected static VideoEventAdapter emptyAdapter = new VideoEventAdapter() {
    };

    /**
     * Despite its name it creates nothing: it is true only when a media player exists and
     * playerState is past loading, that is 3 to 7, so play, pause and onPlayerResumed do nothing
     * during loading or after an error.
     */
    protected boolean createPlayer() {
        return getMediaPlayer() != null && this.playerState != -1 && this.playerState != 0 && this.playerState != 1 && this.playerState != 2;
    }

    // 1: apply the pending rotation, 2: countdown finished, 3: show loading
    @Override
    public void handleMsg(Message message) {
        if (message.what == this.msgApplyRotation) {
            // The value is consumed even when the message arrives with nothing pending, so a late
            // message cannot reapply an old rotation.
            if (this.pendingOrientation != -1) {
                handleRotationChange(this.pendingOrientation);
            }
            this.pendingOrientation = -1;
        } else if (message.what == this.msgAutoHide) {
            // Only AdRenderView has the countdown, so other render views ignore the message.
            if (this.renderView instanceof AdRenderView) {
                ((AdRenderView) this.renderView).onCountdownFinished();
            }
        } else if (message.what == this.msgShowLoading && this.renderView != null) {
            this.renderView.setLoadingVisible(true);
            if (this.playerCallback != null) {
                this.playerCallback.onLoadingChanged(true);
            }
        }
    }

    /**
     * Called after a completed playback, so the count for this player type starts again from zero.
     */
    protected void removeErrorCount(int playerType) {
        if (errorCounts.containsKey(Integer.valueOf(playerType))) {
            errorCounts.remove(Integer.valueOf(playerType));
        }
    }

    /**
     * A missing or negative count is treated as 0 before adding one, so the first error for type 3
     * stores 1 and the next stores 2.
     */
    protected void addErrorCount(int playerType) {
        Integer errorCount = errorCounts.get(Integer.valueOf(playerType));
        if (errorCount == null || errorCount.intValue() < 0) {
            errorCount = 0;
        }
        errorCounts.put(Integer.valueOf(playerType), Integer.valueOf(errorCount.intValue() + 1));
    }

    /**
     * Returns a NoOpVideoListener when the host activity is still alive and null otherwise; the
     * tag and label are not used. init calls it after setting hostActivityRef, so with a live
     * activity the reporter exists.
     */
    protected MediaPlayerAdapter createStatsReporter(String tag, String label) {
        Activity activity = this.hostActivityRef == null ? null : this.hostActivityRef.get();
        if (activity != null) {
            return new NoOpVideoListener();
        }
        return null;
    }

    @Override
    public void loadVideo(Article article, int width, int height, boolean feedAutoPlay, VideoController.VideoLayoutInfo params) {
        throw new IllegalArgumentException("don't support article video");
    }

    @Override
    public void loadAd(AdContract ad, boolean feedAutoPlay, boolean mute, int width, int height) {
        // A null ad, or one without video info, is ignored and leaves playerState unchanged.
        if (ad != null && ad.getVideoInfo() != null) {
            this.adItem = ad;
            AdContract.VideoInfo videoInfo = ad.getVideoInfo();
            this.playerState = 1;
            this.adWidth = width;
            this.adHeight = height;
            this.soundOn = !mute;
            this.isFeedAutoPlay = feedAutoPlay;
            // The new ad stats listener also gets its position label from reportAdType, which
            // reads displayType set in init.
            if (RegionChecker.isNewAdStatsEnabled()) {
                this.playStatsListener = new VideoAdStatsListener(this, ad);
                reportAdType();
            } else {
                this.playStatsListener = new VideoPlayTracker(this, ad, this.soundOn, this.autoStart);
            }
            // The start position is applied before the URL is resolved, so it is already in place
            // when the player starts.
            setSeekPosition(this.startPosition);
            Activity activity = this.hostActivityRef != null ? this.hostActivityRef.get() : null;
            // Returning here keeps the loading state and stats listener but never resolves a URL,
            // so nothing plays.
            if (activity == null) {
                Logger.e(TAG, "activity is null when loadView");
                return;
            }
            if (this.renderView instanceof AdRenderView) {
                ((AdRenderView) this.renderView).setActionBtnColor(ad.getButtonColor());
                // Example: an ad that does not open in a browser gets icon style 1, one that does
                // gets 0; a completion icon URL from the launch parameters takes precedence over
                // either.
                int iconStyle = !ad.isBrowserOpen() ? 1 : 0;
                ((AdRenderView) this.renderView).setCompleteButtonText(ad.getButtonText());
                if (!StringUtils.isEmpty(this.launchParams.completeIconUrl)) {
                    ((AdRenderView) this.renderView).setCompleteIconUrl(this.launchParams.completeIconUrl);
                } else {
                    ((AdRenderView) this.renderView).setCompleteIconStyle(iconStyle);
                }
            }
            // Applied before the title and layout so the sound button and player already match the
            // requested mute state.
            applyMute(mute);
            // Registers this controller for the player callbacks that drive playerState.
            setListener(this);
            this.adTitle = ad.getTitle();
            this.renderView.setTitle(this.adTitle);
            ViewUtils.setVisibility(this.placeholderView, View.GONE);
            // Puts the render view into the inline container at the width and height given above.
            bindLayout(this.normalContainer);
            if (this.statsReporter != null) {
                if (videoInfo != null) {
                    this.statsReporter.setVideoUrl(videoInfo.localPath);
                }
                // Marks the cache state for the stats reporter; retryPlayback later overwrites it
                // with miss.
                this.statsReporter.setCacheState("unsupport");
            }
            this.coverUrl = ad.getCoverUrl();
            this.renderView.setVideoBackgroundUrl(this.coverUrl, null);
            if (this.autoHideSeconds > 0) {
                this.renderView.showCountdown(true);
            }
            // Last step, because the resolved URL goes to onVideoUrlResolved, which needs
            // renderView and statsReporter in place.
            resolveAdVideoUrl();
        }
    }

    /**
     * Sets the message codes, the default launch parameters and the click adapter, then registers
     * with AppCore, so an instance starts listening to activity events as soon as it is built.
     */
    public AdVideoController() {
        boolean renderStartSupported = true;
        this.msgApplyRotation = 1;
        this.msgAutoHide = 2;
        this.msgShowLoading = 3;
        this.msgLast = 3;
        this.seekStartMs = 0L;
        this.elapsedMs = 0L;
        this.isBuffering = false;
        this.seekPending = false;
        this.pendingFlag = false;
        this.skipNextBuffer = false;
        this.skipCache = false;
        this.launchParams = new VideoLaunchParams.Builder().build();
        this.volumeObserver = VolumeChangeObserver.Companion.getInstance();
        this.volume = this.volumeObserver.getCurrentVolume();
        // One adapter handles every control in the render view, acts on the view id, and then
        // forwards the click to the external playerCallback.
        this.clickAdapter = new VideoController.PlayerClickListener() {
            @Override
            public void onClick(View view) {
                // Entering fullscreen by button marks fullscreenRequested; leaving marks
                // fullscreenRestoring and saves the current orientation. A pending rotation is
                // dropped either way so it cannot undo the toggle.
                if (view.getId() == R.id.fullscreen_btn) {
                    if (!AdVideoController.this.isFullScreen()) {
                        AdVideoController.this.fullscreenRequested = true;
                    } else {
                        AdVideoController.this.fullscreenRestoring = true;
                        AdVideoController.this.savedRotation = AdVideoController.this.currentRotation();
                    }
                    AdVideoController.this.messageHandler.removeMessages(AdVideoController.this.msgApplyRotation);
                    AdVideoController.this.pendingOrientation = -1;
                    AdVideoController.this.setFullScreen(!AdVideoController.this.isFullscreen);
                } else if (view.getId() == R.id.pause_video) {
                    if (AdVideoController.this.isPlaying()) {
                        AdVideoController.this.pause();
                    } else {
                        AdVideoController.this.play();
                    }
                } else if (view.getId() == R.id.error_retry) {
                    AdVideoController.this.retryPlayback();
                } else if (view.getId() == R.id.sound_enable) {
                    Activity activity = AdVideoController.this.hostActivityRef == null ? null : AdVideoController.this.hostActivityRef.get();
                    if (activity != null) {
                        AdEventReporter.reportMute(activity.getApplicationContext(), AdVideoController.this.soundOn);
                    }
                    AdVideoController.this.restoreVolume();
                } else if (view.getId() != R.id.video_back) {
                    if (view.getId() == R.id.video_fullscreen_back) {
                        if (AdVideoController.this.isFullScreen()) {
                            AdVideoController.this.messageHandler.removeMessages(AdVideoController.this.msgApplyRotation);
                            AdVideoController.this.pendingOrientation = -1;
                            AdVideoController.this.fullscreenRestoring = true;
                            AdVideoController.this.savedRotation = AdVideoController.this.currentRotation();
                            AdVideoController.this.setFullScreen(false);
                        }
                    } else if (view.getId() == R.id.root_view) {
                        // Tapping the root toggles controls only when the launch parameters
                        // enabled them.
                        if (AdVideoController.this.renderView != null && AdVideoController.this.controlsEnabled && (AdVideoController.this.renderView instanceof AdRenderView)) {
                            ((AdRenderView) AdVideoController.this.renderView).toggleControls();
                        }
                    } else if (view.getId() == R.id.complete_layout_replay) {
                        AdVideoController.this.replayAd();
                    }
                }
                if (AdVideoController.this.playerCallback != null) {
                    AdVideoController.this.playerCallback.onClick(view);
                }
            }

            @Override
            public boolean onLongClick(View view) {
                if (AdVideoController.this.playerCallback != null) {
                    return AdVideoController.this.playerCallback.onLongClick(view);
                }
                return false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (AdVideoController.this.playerCallback != null) {
                    AdVideoController.this.playerCallback.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The cast is checked, but scheduleAutoHide is called through RenderView;
                // auto-hide is paused while the user drags.
                if (AdVideoController.this.renderView instanceof AdRenderView) {
                    AdVideoController.this.renderView.scheduleAutoHide(false);
                }
                // Seek bar progress is read as thousandths of the duration: 60000 ms with progress
                // 250 gives 15000 ms.
                AdVideoController.this.seekStartMs = (AdVideoController.this.getDuration() * ((long) seekBar.getProgress())) / 1000;
                if (AdVideoController.this.playerCallback != null) {
                    AdVideoController.this.playerCallback.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (AdVideoController.this.renderView instanceof AdRenderView) {
                    AdVideoController.this.renderView.scheduleAutoHide(true);
                }
                // Same scaling as at drag start; comparing the two positions labels the seek
                // Forward or Backward.
                long progress = (AdVideoController.this.getDuration() * ((long) seekBar.getProgress())) / 1000;
                AdVideoController.this.seekTo(progress);
                AdVideoController.this.logSeek(new VideoEvents.Seek(), AdVideoController.this.isFullScreen(), progress > AdVideoController.this.seekStartMs ? "Forward" : "Backward", false);
                if (AdVideoController.this.playerCallback != null) {
                    AdVideoController.this.playerCallback.onStopTrackingTouch(seekBar);
                }
                // Set last so the buffering that follows this seek is reported with the seek
                // reason.
                AdVideoController.this.seekPending = true;
            }
        };
        // Messages are handled on the main looper, so rotation, countdown and loading updates run
        // on the UI thread.
        this.messageHandler = new MessageHandler(Looper.getMainLooper(), this);
        this.playerState = 0;
        this.isFullscreen = false;
        this.directRenderSupported = false;
        this.soundOn = true;
        this.firstFrameRendered = false;
        this.directRender = false;
        this.controlsEnabled = false;
        this.playbackStarted = false;
        this.isFeedAutoPlay = false;
        this.startPlayMode = -1;
        this.orientationEnabled = false;
        this.mediaPlayerType = 1;
        this.fullscreenRequested = false;
        this.fullscreenRestoring = false;
        this.savedRotation = -1;
        this.pendingOrientation = -1;
        // Render-start info is only used from Jelly Bean MR1 (API 17) on; older devices run the
        // first-frame handling in onPrepared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            renderStartSupported = false;
        }
        this.directRenderSupported = renderStartSupported;
        AppCore.getInstance().addActivityListener(this);
    }

    /**
     * The event, fullscreen flag, direction and auto flag are not used; only the seek callback of
     * the play-stats listener is called.
     */
    void logSeek(StatisticEvent event, boolean fullscreen, String action, boolean isAuto) {
        if (this.playStatsListener != null) {
            this.playStatsListener.onSeek();
        }
    }

    /**
     * Does nothing unless both renderView and statsReporter exist. A valid URL is passed to the
     * player through the proxy when enabled; anything else shows the error state and reports
     * Decrypt Error when the network is up, or Network Error with a background color when it is
     * down.
     */
    protected void onVideoUrlResolved(String url, String videoId, Throwable error) {
        if (this.renderView != null && this.statsReporter != null) {
            this.statsReporter.setVideoUrl(url);
            if (AppUtils.isValidUrl(url)) {
                this.videoUrl = url;
                if (AppCore.getInstance().isVideoProxyEnabled()) {
                    this.proxyUrl = com.toutiao.proxyserver.ProxyServer.getInstance().getProxyUrl(videoId, url);
                } else {
                    this.proxyUrl = url;
                }
                setUrl(this.proxyUrl);
                return;
            }
            this.renderView.showErrorState(true);
            if (this.playerCallback != null) {
                this.playerCallback.onLoadingChanged(false);
            }
            if (NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                this.statsReporter.onError("Decrypt Error", error != null ? error.getMessage() : null, 0.0f, false);
            } else {
                this.statsReporter.onError("Network Error", null, 0.0f, false);
                this.renderView.setVideoBackgroundColor(R.color.ssxinmian5);
            }
        }
    }

    /**
     * Tries three ways in turn: an invalid ad goes straight to the error path, a local path that
     * is a valid URL is used at once, and otherwise the play URL is fetched asynchronously.
     */
    private void resolveAdVideoUrl() {
        if (this.adItem == null || this.adItem.getVideoInfo() == null || !this.adItem.getVideoInfo().isValid()) {
            onVideoUrlResolved(null, null, new IllegalArgumentException("invalid video ad"));
            return;
        }
        final String id = this.adItem.getVideoInfo().mId;
        final String localPath = this.adItem.getVideoInfo().localPath;
        if (AppUtils.isValidUrl(localPath)) {
            onVideoUrlResolved(localPath, id, null);
            return;
        }
        this.videoUrlSubscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The fetch error shows the error state here, then onVideoUrlResolved with a null
                // URL reports the failure through the stats reporter.
                if (AdVideoController.this.renderView != null) {
                    AdVideoController.this.renderView.showErrorState(true);
                }
                if (AdVideoController.this.playerCallback != null) {
                    AdVideoController.this.playerCallback.onLoadingChanged(false);
                }
                AdVideoController.this.onVideoUrlResolved(null, null, e);
            }

            @Override
            public void onNext(String url) {
                // The ad's id is passed along so the proxy can key its URL by it.
                AdVideoController.this.onVideoUrlResolved(url, id, null);
            }
        };
        VideoPlayInfoApi.fetchPlayUrl(this.adItem.getVideoInfo()).subscribe(this.videoUrlSubscriber);
    }

    @Override
    public void init(FragmentActivity activity, VideoLaunchParams params) {
        this.launchParams = params;
        this.hostActivityRef = new WeakReference<>(activity);
        this.videoCallback = params.adVideoCallback;
        // Uses the application context, so the render view does not hold the activity.
        this.renderView = createRenderView(BaseApplication.getInstance());
        this.renderView.addSeekListener(this.clickAdapter);
        this.normalContainer = params.normalContainer;
        this.placeholderView = params.placeholderView;
        this.fullscreenContainer = params.fullscreenContainer;
        this.fullscreenCallback = params.playerListener;
        this.displayType = params.displayType;
        this.renderView.setPlayMode(this.displayType, this.isFullscreen);
        this.renderView.updateFullscreenState(isAutoFullscreen() || isFullScreen(), isFullScreen());
        this.eventTag = params.eventTag;
        // An empty event type falls back to "video".
        this.eventType = StringUtils.isEmpty(params.eventType) ? "video" : params.eventType;
        this.playerCallback = params.clickListener;
        this.statsReporter = createStatsReporter(this.eventTag, params.eventLabel);
        this.startPlayMode = params.startPlayMode;
        this.orientationEnabled = params.orientationEnabled;
        this.controlsEnabled = params.controlsEnabled;
        this.autoStart = params.autoStart;
        this.completeLayoutBgClickable = params.completeLayoutBgClickable;
        this.loopPlayback = params.loopPlayback;
        this.hideProgress = params.hideProgress;
        this.showCompleteBtn = params.showCompleteBtn;
        this.autoHideSeconds = params.autoHideSeconds;
        this.skipCache = params.skipCache;
        this.startPosition = params.startPosition;
        if (this.renderView instanceof AdRenderView) {
            ((AdRenderView) this.renderView).setSoundButtonVisible(!this.controlsEnabled);
            ((AdRenderView) this.renderView).setCompleteLayoutBgClickable(this.completeLayoutBgClickable);
            ((AdRenderView) this.renderView).setTitleVisible(params.titleVisible);
            ((AdRenderView) this.renderView).setCloseVisible(params.closeVisible);
            ((AdRenderView) this.renderView).setBottomBarVisible(params.bottomBarVisible);
        }
    }

    /**
     * Display type 0 is tagged landing_ad and 1 feed_ad; any other type gets no position label.
     */
    private void reportAdType() {
        switch (this.displayType) {
            case 0:
                this.playStatsListener.setPosition("landing_ad");
                break;
            case 1:
                this.playStatsListener.setPosition("feed_ad");
                break;
            default:
                break;
        }
    }

    @Override
    public void setCallback(VideoController.VideoCallback callback) {
        this.progressCallback = callback;
    }

    /**
     * Always an AdRenderView, which the casts in onPlayerReady rely on.
     */
    protected RenderView createRenderView(Context context) {
        return new AdRenderView(context.getApplicationContext());
    }

    @Override
    public void bindLayout(ViewGroup viewGroup) {
        Logger.debug(TAG, "Bind to Layout");
        if (this.renderView == null) {
            throw new IllegalStateException("RenderView can not be null");
        }
        View view = this.renderView.getView();
        // A view can have only one parent, so it is detached before being added to the new
        // container.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (isFullScreen()) {
            attachRenderView(this.renderView, viewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            attachRenderView(this.renderView, viewGroup, this.adWidth, this.adHeight);
        }
    }

    @Override
    public RenderView getPlaybackInfo() {
        return this.renderView;
    }

    @Override
    public boolean isTransitioning() {
        return System.currentTimeMillis() - this.fullscreenExitTime < 2000;
    }

    @Override
    public void clearTransition() {
        this.fullscreenExitTime = 0;
    }

    /**
     * Maps the display rotation to an ActivityInfo orientation: 0° to portrait, 90° to landscape,
     * 180° and 270° to the reverse forms. Returns -1 when the activity is gone or the rotation is
     * unrecognised.
     */
    public int currentRotation() {
        Activity activity = this.hostActivityRef == null ? null : this.hostActivityRef.get();
        if (activity == null) {
            return -1;
        }
        WindowManager windowManager = activity.getWindowManager();
        if (windowManager != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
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

    /**
     * True mutes the player and shows the sound button, false unmutes and hides it. soundOn
     * always ends as !mute.
     */
    private void applyMute(boolean mute) {
        setMute(mute);
        this.soundOn = !mute;
        if (this.renderView instanceof AdRenderView) {
            AdRenderView adRenderView = (AdRenderView) this.renderView;
            adRenderView.setSoundOn(!mute);
            if (!mute) {
                adRenderView.setSoundButtonVisible(false);
            }
        }
    }

    @Override
    public void resize(int width, int height, boolean animation) {
        View view = this.renderView == null ? null : this.renderView.getView();
        if (view != null) {
            ViewUtils.setSize(view, width, height);
            if (this.renderView != null && this.mediaPlayerType != 2) {
                this.renderView.setVideoSize(getVideoWidth(), getVideoHeight());
                this.renderView.setVideoBackgroundColor(R.color.ssxinmian5);
            }
        }
    }

    @Override
    public boolean isHostActivity(Context context) {
        Activity activity = this.hostActivityRef != null ? this.hostActivityRef.get() : null;
        return activity != null && activity == context;
    }

    /**
     * Acts only in states 3 to 6, so a rotation during loading, after completion or after an error
     * is ignored.
     */
    private void handleRotationChange(int rotation) {
        if ((this.playerState == 3 || this.playerState == 6 || this.playerState == 4 || this.playerState == 5) ? false : true) {
            Logger.debug(TAG, "NOT IN STATE");
            return;
        }
        // Either landscape form enters fullscreen, and anything else leaves it, with true marking
        // the change as coming from the orientation listener.
        boolean landscape = rotation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || rotation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        applyFullscreen(landscape, rotation, true);
        // A feed autoplay ad returned to portrait is marked to resume when it is attached again.
        if (!landscape && this.displayType == 1 && this.isFeedAutoPlay) {
            setResumeOnAttach(true);
        }
    }

    @Override
    public void play() {
        // Counts as muted when sound is off or the last seen volume is 0. playStatsListener is created
        // by playAdVideo, so that must have run first.
        this.playStatsListener.onMuteChanged(!this.soundOn || this.volume == 0.0f, this.volumeObserver.getCurrentVolume());
        // In state 3, right after prepare, the player is resumed; from later states, including
        // completion, it is started.
        if (createPlayer()) {
            Logger.debug(TAG, "Mp4VideoManager play");
            if (this.playerState == 3) {
                resume();
            } else {
                start();
            }
        }
    }

    /**
     * Clears feed autoplay and unmutes before playing again, so the replay counts as a user start
     * with sound.
     */
    void replayAd() {
        this.isFeedAutoPlay = false;
        applyMute(false);
        if (this.playStatsListener != null) {
            this.playStatsListener.onReplay();
            LandingAdEvents.reportReplay(this.adItem);
        }
        play();
    }

    @Override
    public void onPlayerResumed(IMediaPlayer iMediaPlayer) {
        if (!createPlayer()) {
            return;
        }
        if (this.playerState != 3 && this.playerState != 7) {
            if (this.statsReporter != null) {
                this.statsReporter.onPlay();
            }
            if (this.playStatsListener != null) {
                this.playStatsListener.onResume();
            }
        }
        // After completion the orientation listener and fullscreen state are restored, and
        // isBuffering is set so the first buffering of the replay is neither shown nor reported.
        if (this.playerState == 7) {
            if (this.orientationListener != null) {
                this.orientationListener.enable();
            }
            this.renderView.updateFullscreenState(isAutoFullscreen() || isFullScreen(), isFullScreen());
            if (!this.isBuffering) {
                this.isBuffering = true;
            }
        }
        // The state is treated as user-driven in fullscreen, or when not coming from prepare or
        // completion and not a feed autoplay ad.
        boolean fromUser = isFullScreen() || !(this.playerState == 7 || this.playerState == 3 || (this.displayType == 1 && this.isFeedAutoPlay));
        if (this.renderView != null) {
            if (this.controlsEnabled) {
                this.renderView.updatePlayState(false, fromUser);
                this.renderView.scheduleAutoHide(true);
            }
            if (this.playerState == 7 && !this.hideProgress) {
                this.renderView.setSecondaryProgressVisible(true);
            }
            if (!this.renderView.getScreenOn()) {
                this.renderView.setScreenOnFlag(true);
            }
        }
        this.playerState = 4;
    }

    @Override
    public void pause() {
        Logger.debug(TAG, "Mp4VideoManager pause");
        if (createPlayer() && super.isPlaying()) {
            pausePlayer();
        }
    }

    @Override
    public void onPlayerReleased(IMediaPlayer iMediaPlayer) {
        this.playerState = 6;
        if (this.statsReporter != null) {
            this.statsReporter.onPause();
        }
        if (this.playStatsListener != null && isPlaying()) {
            this.playStatsListener.onPause();
        }
        if (this.renderView != null) {
            if (this.controlsEnabled) {
                this.renderView.updatePlayState(true, isFullScreen() || this.displayType != 1 || !this.isFeedAutoPlay);
            }
            this.renderView.scheduleAutoHide(false);
            if (this.renderView.getScreenOn()) {
                this.renderView.setScreenOnFlag(false);
            }
        }
    }

    /**
     * With a player present it releases it, returns to loading state 1 and rebinds the view; with
     * none it reloads the ad unmuted and not autoplay. Any exception leaves state -1.
     */
    public void retryPlayback() {
        try {
            if (getMediaPlayer() != null) {
                release();
                this.playerState = 1;
                this.renderView.setLoadingVisible(true);
                bindLayout(this.normalContainer);
                if (this.statsReporter != null) {
                    this.statsReporter.setCacheState("miss");
                }
            } else {
                this.renderView.setLoadingVisible(true);
                if (this.adItem != null) {
                    loadAd(this.adItem, false, false, this.adWidth, this.adHeight);
                }
            }
            if (this.playerCallback != null) {
                this.playerCallback.onLoadingChanged(true);
            }
            // Cleared so the first-frame handling runs again for the retried load.
            this.firstFrameRendered = false;
        } catch (Exception e) {
            this.playerState = -1;
            Logger.e(TAG, e.getMessage());
        }
    }

    @Override
    public boolean release(boolean force) {
        if (force || !(isFullScreen() || isTransitioning())) {
            // Computed first, while the player still exists.
            int currentProgressPercent = currentProgressPercent();
            Logger.debug(TAG, "Mp4VideoManager release");
            if (this.playStatsListener != null) {
                this.playStatsListener.onRelease();
            }
            release();
            this.proxyUrl = null;
            this.videoUrl = null;
            this.isFullscreen = false;
            this.normalContainer = null;
            this.fullscreenContainer = null;
            this.bufferPercent = 0;
            if (this.statsReporter != null) {
                // Reports leave with progress when a frame was shown, or abort when nothing was
                // shown and playback neither completed nor failed.
                this.statsReporter.finishBuffering(1);
                if (this.firstFrameRendered) {
                    this.statsReporter.onLeave(currentProgressPercent);
                } else if (!(this.playerState == 7 || this.playerState == -1)) {
                    this.statsReporter.onAbort();
                }
                this.statsReporter = null;
            }
            if (this.renderView != null) {
                View view = this.renderView.getView();
                if (view.getParent() != null) {
                    try {
                        ((ViewGroup) view.getParent()).removeView(view);
                    } catch (Exception e) {
                    }
                }
                // The placeholder becomes visible again to take the removed view's place.
                ViewUtils.setVisibility(this.placeholderView, View.VISIBLE);
                this.placeholderView = null;
                this.renderView.setScreenOnFlag(false);
                this.renderView.setLoadingVisible(false);
                this.renderView = null;
            }
            if (this.playerCallback != null) {
                this.playerCallback.onLoadingChanged(false);
            }
            if (this.videoUrlSubscriber != null) {
                if (!this.videoUrlSubscriber.isUnsubscribed()) {
                    this.videoUrlSubscriber.unsubscribe();
                }
                this.videoUrlSubscriber = null;
            }
            if (this.playlistSubscriber != null) {
                if (!this.playlistSubscriber.isUnsubscribed()) {
                    this.playlistSubscriber.unsubscribe();
                }
                this.playlistSubscriber = null;
            }
            if (this.orientationListener != null) {
                this.orientationListener.disable();
                this.orientationListener = null;
            }
            if (!(this.hostActivityRef == null || this.hostActivityRef.get() == null)) {
                this.hostActivityRef.clear();
            }
            if (!(this.contextRef == null || this.contextRef.get() == null)) {
                this.contextRef.clear();
            }
            // Only the rotation and loading messages are removed; a pending msgAutoHide is handled
            // against a null renderView and skipped by its type check.
            this.messageHandler.removeMessages(this.msgApplyRotation);
            this.messageHandler.removeMessages(this.msgShowLoading);
            this.pendingOrientation = -1;
            this.playerState = 0;
            this.mediaPlayerType = 1;
            this.fullscreenCallback = null;
            this.playerCallback = null;
            this.progressCallback = null;
            this.layoutInfo = null;
            this.displayType = 0;
            this.playPositionMs = 0;
            this.firstFrameRendered = false;
            this.fullscreenContainer = null;
            this.fullscreenRequested = false;
            this.fullscreenRestoring = false;
            this.savedRotation = -1;
            this.pendingFlag = false;
            this.directRender = false;
            this.eventParams = null;
            this.videoCallback = null;
            this.isBuffering = false;
            this.seekPending = false;
            // Undoes the registration made in onPlayerReady.
            this.volumeObserver.removeListener(this);
            return true;
        }
        return false;
    }

    @Override
    public void seekTo(long position) {
        // Positions are in milliseconds, as produced by the seek bar scaling.
        seekPlayerTo(position);
    }

    @Override
    public boolean isFullScreen() {
        return this.isFullscreen;
    }

    @Override
    public boolean isPlaying() {
        // Delegates to the base player, which pause also checks directly.
        return super.isPlaying();
    }

    @Override
    public boolean isInitialState() {
        return this.playerState == 0;
    }

    @Override
    public boolean isFinishedState() {
        return this.playerState == 7;
    }

    @Override
    public String getVideoUrl() {
        return this.videoUrl;
    }

    @Override
    public int getDisplayType() {
        return this.displayType;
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
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        Logger.debug(TAG, "onPrepared");
        // When VideoCenter reports paused, its player is released before this ad plays.
        if (VideoCenter.getInstance().isPaused()) {
            VideoCenter.getInstance().releasePlayer();
        }
        this.playerState = 3;
        requestAudioFocus();
        if (this.renderView != null && (this.mediaPlayerType != 2 || this.displayType == 7)) {
            this.renderView.setVideoSize(getVideoWidth(), getVideoHeight());
            this.renderView.setVideoBackgroundColor(R.color.ssxinmian5);
        }
        if (AppCore.getInstance().isPreloadEnabled()) {
            Preloader.getInstance().resumePreload();
        }
        play();
        if (this.orientationListener != null) {
            this.orientationListener.enable();
        }
        // On pre-17 devices there is no render-start info, so this is the only place the ready
        // handling runs. firstFrameRendered makes it run once per load.
        if (!this.directRenderSupported && this.statsReporter != null && !this.firstFrameRendered) {
            this.firstFrameRendered = true;
            onPlayerReady();
            this.playerState = 5;
        }
        if (!this.directRenderSupported && this.renderView != null) {
            this.messageHandler.removeMessages(this.msgShowLoading);
            if (this.playerCallback != null) {
                this.playerCallback.onLoadingChanged(false);
            }
            this.renderView.setLoadingVisible(false);
            if (!this.hideProgress) {
                this.renderView.setSecondaryProgressVisible(true);
            }
            this.renderView.showControls(false);
            this.renderView.scheduleAutoHide(true);
            if (this.autoHideSeconds > 0) {
                this.renderView.showCountdown(true);
                // Example: autoHideSeconds 5 sends the countdown message after 4500 ms.
                this.messageHandler.sendEmptyMessageDelayed(this.msgAutoHide, (long) ((this.autoHideSeconds * 1000) - 500));
            }
            this.renderView.setIMediaPlayer(iMediaPlayer);
            // Inline mode applies to display types 0 and 3 while not fullscreen.
            if ((this.displayType == 0 || this.displayType == 3) && !this.isFullscreen) {
                this.renderView.setInlineMode(true);
            }
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        // Keeps the highest value, so 40 followed by 30 stays 40.
        this.bufferPercent = percent > this.bufferPercent ? percent : this.bufferPercent;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        Logger.debug(TAG, "Mp4VideoManager onCompletion");
        this.isBuffering = false;
        // Read before the state changes to 7, so a completion forced by onError is not treated as
        // a normal end.
        boolean failed = this.playerState == -1;
        if (isFullScreen()) {
            setFullScreen(false);
        }
        if (this.playStatsListener != null) {
            this.playStatsListener.onComplete();
        }
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }
        if (this.renderView != null) {
            this.renderView.setScreenOnFlag(false);
            this.renderView.updateFullscreenState(false, false);
        }
        if (this.statsReporter != null) {
            this.statsReporter.onPause();
        }
        if (!failed && !this.loopPlayback) {
            if (this.renderView != null) {
                this.renderView.showCompleteLayout(true);
                this.renderView.setSecondaryProgressVisible(false);
            }
            removeErrorCount(this.mediaPlayerType);
            if (this.progressCallback != null) {
                this.progressCallback.onCompleted();
            }
        }
        this.playerState = 7;
        if (this.loopPlayback) {
            play();
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Exception lastException = null;
        this.playerState = -1;
        Logger.e(TAG, "mediaPlayerr OnError (" + what + "," + extra + ") at " + (this.playPositionMs / 1000));
        if (SettingsManager.getInstance().getShowVideoErrorContent()) {
            ToastUtils.show("Video Error: (" + what + "," + extra + ")", Toast.LENGTH_LONG);
        }
        // The system player's last exception adds detail to the report only for player type 3.
        if (this.mediaPlayerType == 3 && (getMediaPlayer() instanceof SysMediaPlayer)) {
            lastException = ((SysMediaPlayer) getMediaPlayer()).getLastException();
        }
        this.messageHandler.removeMessages(this.msgShowLoading);
        if (this.renderView != null) {
            this.renderView.showErrorState(true);
            if (this.playerCallback != null) {
                this.playerCallback.onLoadingChanged(false);
            }
            // The cover is shown again only when playback had not reached any position and the
            // network is up.
            if (this.playPositionMs <= 0 && this.adItem != null && NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                this.renderView.setVideoBackgroundUrl(this.adItem.getCoverUrl(), null);
            }
            // Counted only when a render view exists, so errors after release are not counted.
            addErrorCount(this.mediaPlayerType);
        }
        if (iMediaPlayer != null) {
            iMediaPlayer.reset();
        }
        this.fullscreenRequested = false;
        this.fullscreenRestoring = false;
        this.savedRotation = -1;
        if (this.statsReporter != null) {
            this.statsReporter.onPause();
            this.statsReporter.onError("(" + what + "," + extra + ")", lastException != null ? lastException.getMessage() : null, this.playPositionMs / 1000, false);
            this.statsReporter.finishBuffering(2);
        }
        // For player type 2 an error also runs the completion path, which sees state -1 and skips
        // the completion layout.
        if (this.mediaPlayerType == 2) {
            onCompletion(iMediaPlayer);
        }
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        int bufferingReason = 2;
        Logger.debug(TAG, "Mp4VideoManager onInfo (" + what + "," + extra + ")");
        // Info code 3 is the render-start event. firstFrameRendered keeps the ready handling to the
        // first frame of each load. Retry and release clear it.
        if (this.directRenderSupported && what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && !this.firstFrameRendered) {
            this.firstFrameRendered = true;
            if (this.statsReporter != null) {
                onPlayerReady();
            }
            this.playerState = 5;
            if (this.renderView != null) {
                if (!this.hideProgress) {
                    this.renderView.setSecondaryProgressVisible(true);
                }
                this.renderView.setLoadingVisible(false);
                if (this.playerCallback != null) {
                    this.playerCallback.onLoadingChanged(false);
                }
                this.messageHandler.removeMessages(this.msgShowLoading);
                if (this.controlsEnabled) {
                    this.renderView.showControls(false);
                    this.renderView.scheduleAutoHide(true);
                }
                // Same countdown delay as in onPrepared: seconds times 1000 minus 500.
                if (this.autoHideSeconds > 0) {
                    this.renderView.showCountdown(true);
                    this.messageHandler.sendEmptyMessageDelayed(this.msgAutoHide, (long) ((this.autoHideSeconds * 1000) - 500));
                }
                this.renderView.setIMediaPlayer(iMediaPlayer);
                if ((this.displayType == 0 || this.displayType == 3) && !this.isFullscreen) {
                    this.renderView.setInlineMode(true);
                }
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (this.renderView != null) {
                if (!this.isBuffering) {
                    this.renderView.setLoadingVisible(true);
                }
                // The paused look is shown while the player is not playing.
                this.renderView.updatePlayState(isPlaying() ? false : true, false);
            }
            if (this.playerCallback != null) {
                this.playerCallback.onLoadingChanged(true);
            }
            // The buffering report is skipped when isBuffering was set on replay. Reason 1 follows
            // a seek, 0 otherwise, and 2 when skipNextBuffer is consumed; the type stays -1 if
            // getBufferingType throws.
            if (this.statsReporter != null && !this.isBuffering) {
                int bufferingType = -1;
                try {
                    bufferingType = getBufferingType();
                } catch (Exception e) {
                }
                if (this.skipNextBuffer) {
                    this.skipNextBuffer = false;
                } else {
                    bufferingReason = this.seekPending ? 1 : 0;
                }
                this.statsReporter.onBuffering((int) (getPlayerPosition() / 1000), bufferingReason, bufferingType);
            }
            if (this.isBuffering) {
                this.isBuffering = false;
            }
            if (this.seekPending) {
                this.seekPending = false;
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (this.renderView != null) {
                this.renderView.setLoadingVisible(false);
            }
            if (this.playerCallback != null) {
                this.playerCallback.onLoadingChanged(false);
            }
            if (this.statsReporter != null) {
                // Code 0 closes a normal buffering period; release uses 1 and onError 2.
                this.statsReporter.finishBuffering(0);
            }
        }
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        Logger.debug(TAG, "Mp4VideoManager onSeekComplete");
    }

    @Override
    public void onHostResume(Context context) {
        if (this.hostActivityRef != null && context == this.hostActivityRef.get()) {
            boolean surfaceReady = this.renderView != null && this.renderView.isSurfaceReady();
            Logger.debug(TAG, "Mp4VideoManager onActivityResume RenderView available " + surfaceReady);
            if (surfaceReady && getResumeOnAttach()) {
                play();
                setResumeOnAttach(false);
            }
            if (this.orientationListener != null) {
                this.orientationListener.enable();
            }
        }
    }

    @Override
    public void onHostPause(Context context) {
        if (this.hostActivityRef != null && context == this.hostActivityRef.get()) {
            int currentProgressPercent = currentProgressPercent();
            Logger.debug(TAG, "Mp4VideoManager onActivityPause");
            if (this.playerState != 1 && this.playerState != 2) {
                if (isPlaying()) {
                    setResumeOnAttach(true);
                    pause();
                }
                if (this.statsReporter != null) {
                    this.statsReporter.onLeave(currentProgressPercent);
                }
                // Feed autoplay ads keep their controls hidden on pause.
                if (this.renderView != null && this.controlsEnabled && (this.displayType != 1 || !this.isFeedAutoPlay)) {
                    this.renderView.showControls(!AppFlags.hideControlsOnPause);
                    this.renderView.scheduleAutoHide(false);
                    this.renderView.updatePlayState(true, true);
                }
                if (this.orientationListener != null) {
                    this.orientationListener.disable();
                }
            } else {
                release(true);
            }
        }
    }

    /**
     * Runs once per load when the first frame is ready. It starts volume tracking, reports play,
     * and counts an autoplay start only from position 0. A user start is counted only when not
     * autoplay.
     */
    protected void onPlayerReady() {
        this.volumeObserver.addListener(this);
        if (this.statsReporter != null) {
            this.statsReporter.onPlay();
        }
        if (this.playStatsListener != null) {
            if (this.isFeedAutoPlay && this.startPosition == 0L) {
                this.playStatsListener.onAutoPlayStart(this.volumeObserver.getCurrentVolume());
            } else if (!this.isFeedAutoPlay) {
                this.playStatsListener.onPlayStart(this.volumeObserver.getCurrentVolume());
            }
        }
        // Assumes renderView is an AdRenderView, which createRenderView returns, and that
        // hostActivityRef has been set by init.
        AdRenderView adRenderView = (AdRenderView) this.renderView;
        // A muted start shows the sound button and reapplies mute; the action button also shows on
        // Wi-Fi when showCompleteBtn is set.
        if (!this.soundOn) {
            adRenderView.setSoundButtonVisible(true);
            applyMute(true);
            if (this.hostActivityRef.get() != null && NetworkUtils.isWifi(this.hostActivityRef.get()) && this.showCompleteBtn) {
                adRenderView.showActionButton(true);
            }
        }
    }

    @Override
    public void setFullScreen(boolean fullscreen) {
        applyFullscreen(fullscreen, !fullscreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, false);
    }

    /**
     * Switches between the inline and fullscreen containers, rotates the activity when suitable,
     * reports the change and updates mute and the render view's controls. fromOrientationListener
     * only sets the is_auto_fullscreen event value.
     */
    protected void applyFullscreen(boolean shouldFullscreen, int orientation, boolean fromOrientationListener) {
        Context context = null;
        int rotation;
        Activity activity = this.hostActivityRef != null ? this.hostActivityRef.get() : null;
        if (activity != null) {
            rotation = currentRotation();
        } else {
            rotation = -1;
        }
        // Entering is skipped when the rotation is unknown or already equals the target, for
        // example when the device is already landscape. Leaving is skipped when not fullscreen.
        if ((shouldFullscreen && (rotation == -1 || rotation == orientation)) || (!shouldFullscreen && !this.isFullscreen)) {
            return;
        }
        // Nothing changes when the target container is missing.
        if ((shouldFullscreen ? this.fullscreenContainer : this.normalContainer) != null) {
            if (shouldFullscreen && (this.displayType == 0 || this.displayType == 3)) {
                ViewUtils.setVisibility(this.fullscreenContainer, View.VISIBLE);
            } else if (!shouldFullscreen && (this.displayType == 0 || this.displayType == 3)) {
                ViewUtils.setVisibility(this.fullscreenContainer, View.GONE);
            }
            this.isFullscreen = shouldFullscreen;
            BitrateUtils.isFullscreen = shouldFullscreen;
            if (this.fullscreenCallback != null) {
                this.fullscreenCallback.onFullscreenChanged(shouldFullscreen);
            }
            // A portrait video opened from the fullscreen button keeps the current orientation
            boolean rotateScreen = !(getVideoWidth() <= getVideoHeight() && this.fullscreenRequested);
            if (rotateScreen && activity != null) {
                if (!shouldFullscreen) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                activity.setRequestedOrientation(orientation);
            }
            // The exit time starts the two-second window checked by isTransitioning.
            if (!this.isFullscreen) {
                this.fullscreenExitTime = System.currentTimeMillis();
            }
            if (this.renderView != null) {
                bindLayout(shouldFullscreen ? this.fullscreenContainer : this.normalContainer);
                if (this.mediaPlayerType != 2) {
                    // Posted to the view so the size is set after the move to the new container,
                    // not during it.
                    this.renderView.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            AdVideoController.this.renderView.setVideoSize(AdVideoController.this.getVideoWidth(), AdVideoController.this.getVideoHeight());
                        }
                    });
                }
            }
            if (shouldFullscreen) {
                NumberFormatter.setSystemUiVisible(activity, false);
                if (this.eventParams != null) {
                    this.eventParams.put("is_auto_fullscreen", fromOrientationListener ? 1 : 0);
                }
                if (this.statsReporter != null) {
                    this.statsReporter.onEnterFullscreen();
                }
            } else {
                NumberFormatter.setSystemUiVisible(activity, true);
                if (this.statsReporter != null) {
                    this.statsReporter.onExitFullscreen();
                }
            }
            // Fullscreen always plays with sound, and a feed autoplay ad is muted again when it
            // returns inline.
            if (shouldFullscreen) {
                applyMute(false);
                if (this.renderView != null) {
                    this.renderView.showHint(false);
                }
            } else if (this.displayType == 1 && this.isFeedAutoPlay) {
                applyMute(true);
            }
            if (this.eventParams != null) {
                this.eventParams.put("is_fullscreen", shouldFullscreen ? 1 : 0);
            }
            if (this.renderView != null) {
                this.renderView.setPlayMode(this.displayType, this.isFullscreen);
                this.renderView.updateFullscreenState(isAutoFullscreen() || isFullScreen(), isFullScreen());
                this.renderView.setInlineMode(!this.isFullscreen && (this.displayType == 0 || this.displayType == 3));
                this.renderView.showControls(!this.isFeedAutoPlay);
                if (this.isFullscreen) {
                    DetailCallback detailCallback = this.contextRef != null ? this.contextRef.get() : null;
                    // The video orientation flag is true when the screen was not rotated, meaning
                    // a portrait video opened by the button.
                    this.renderView.setVideoOritation(!rotateScreen);
                    this.renderView.enableFullscreenActions(this.hostActivityRef != null ? this.hostActivityRef.get() : context, this.eventParams, detailCallback);
                } else {
                    this.renderView.removeFullscreenActions();
                }
                this.renderView.setVideoFullscreenBtn(this.isFullscreen);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (!isFullScreen()) {
            return false;
        }
        this.messageHandler.removeMessages(this.msgApplyRotation);
        this.fullscreenRestoring = true;
        this.savedRotation = currentRotation();
        this.pendingOrientation = -1;
        setFullScreen(false);
        return true;
    }

    @Override
    public Context getHostContext() {
        if (this.hostActivityRef != null) {
            return this.hostActivityRef.get();
        }
        return null;
    }

    /**
     * Flips sound: with soundOn true it calls applyMute(true), muting and leaving soundOn false,
     * and the reverse when sound is off. The new state is reported only while the last seen volume
     * is above 0.
     */
    protected void restoreVolume() {
        applyMute(this.soundOn);
        if (this.volume > 0.0f) {
            this.playStatsListener.onMuteChanged(!this.soundOn, this.volumeObserver.getCurrentVolume());
        }
    }

    /**
     * Requests permanent focus on the music stream without a focus-change listener; nothing
     * happens once the activity is gone.
     */
    protected void requestAudioFocus() {
        Context context = this.hostActivityRef == null ? null : this.hostActivityRef.get();
        if (context == null) {
            return;
        }
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Integer percentage of the duration reached: 30000 ms of 120000 ms gives 25. Returns -1 when
     * the duration is 0.
     */
    protected int currentProgressPercent() {
        if (getDuration() != 0) {
            return (int) ((getPlayerPosition() * 100) / getDuration());
        }
        return -1;
    }

    @Override
    public void onPlayerTimeUpdate(IMediaPlayer iMediaPlayer, long position, long duration) {
        try {
            this.playPositionMs = position;
            if (this.renderView != null) {
                this.renderView.updateProgress(position, duration, this.bufferPercent);
            }
            if (this.progressCallback != null) {
                this.progressCallback.onProgress(position, duration);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPlayerProgress(IMediaPlayer iMediaPlayer, int playerType) {
        this.statsReporter.setPlayerType(playerType);
        this.statsReporter.onLoadStart();
        this.playerState = 2;
        this.mediaPlayerType = playerType;
    }

    @Override
    public void onEvent(JSONArray events) {
        try {
            if (events == null || events.length() <= 0) {
                return;
            }
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                StatisticHelper.logEvent(getHostContext(), "video_playq", event);
            }
        } catch (Exception e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setVolume(float newVolume) {
        if (isPlaying() && this.playStatsListener != null && this.soundOn) {
            if (this.volume > 0.0f && newVolume == 0.0f) {
                this.playStatsListener.onMuteChanged(true, newVolume);
            }
            if (this.volume == 0.0f && newVolume > 0.0f) {
                this.playStatsListener.onMuteChanged(false, newVolume);
            }
        }
        this.volume = newVolume;
    }

    /**
     * Always false, so the fullscreen state passed to the render view depends on isFullScreen
     * alone.
     */
    private boolean isAutoFullscreen() {
        return false;
    }

    @Override
    public void setDetailCallback(DetailCallback detailCallback, Article article) {
    }

    @Override
    public void onPlayerStarted(IMediaPlayer iMediaPlayer) {
    }

    @Override
    public void onPlayerPaused(IMediaPlayer iMediaPlayer) {
    }

    @Override
    public Article getArticle() {
        return null;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int width2, int height2) {
    }

    @Override
    public void onHide() {
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public String getPlayerTag() {
        return "ad";
    }
}

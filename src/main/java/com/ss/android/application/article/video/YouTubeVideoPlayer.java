/*
 * Plays YouTube videos inside the app's shared video-controller contract and forwards playback
 * events to a MediaPlayerAdapter that drives the on-screen state and reporting. init stores the
 * launch parameters and binds the host view, so it must run before loadVideo. loadVideo reuses an
 * already-initialized player, or it adds a YouTubeFragment to a container and starts asynchronous
 * initialization, which later assigns player and starts the video. The player's fullscreen,
 * playback and state callbacks come back to this object and turn into controller calls such as
 * showPlayingState, showPausedState and reportError. release removes the fragment and the player.
 * release refuses to run while isTransitioning reports a fullscreen change in progress for
 * displayType 1, and isTransitioning relies on the entering flag and a timestamp.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.ss.android.application.app.core.ApiUrls;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.article.Article;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

public class YouTubeVideoPlayer extends BaseVideoController
    implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlaybackEventListener,
        YouTubePlayer.PlayerStateChangeListener {
  public static final String TAG = "az";

  /**
   * A new fragment is created for each load that finds no ready player, and release removes it
   * again.
   */
  YouTubeFragment youTubeFragment;
  /**
   * Assigned only in the initialization success callback when the player was not restored, so it
   * stays null until then. Most methods return early while it is null.
   */
  YouTubePlayer player;
  MediaPlayerAdapter controller;
  private FragmentManager fragmentManager;

  /**
   * true from initialization success until release. While true, loadVideo reuses player and adds
   * no new fragment.
   */
  boolean playerReady;
  /**
   * Chooses the fullscreen control flags passed to the player: 5 when true, 1 otherwise.
   */
  boolean fullscreenControls = false;

  private String videoSource;
  private int index;
  /**
   * The height set in loadVideo, restored on the fragment view and container when fullscreen ends.
   */
  private int normalHeight;

  private VideoController.PlayerListener fullscreenListener;

  /**
   * enteringFullScreen follows the latest fullscreen value, so it stays true for the whole time in
   * fullscreen. Through isTransitioning it blocks a non-forced release.
   */
  private boolean enteringFullScreen, exitingFullScreen;
  private ViewGroup container, parentView, fragmentContainer;

  /**
   * Set by setExitingFullScreen. isTransitioning treats the 300 ms that follow as still
   * transitioning, and release resets it to 0.
   */
  private long lastFullscreenChangeTime;
  /**
   * Only ever set from false to true in this class, so onFirstPlay fires at most once per
   * instance, even across releases.
   */
  private boolean startReported = false;
  /**
   * When true, onStopped restarts playback and then clears the flag.
   */
  private boolean playAfterStop;

  /**
   * The controller is created only on the first init and reused afterwards. The child fragment
   * manager of a parent fragment is preferred, so the player fragment follows that fragment's
   * lifecycle. bindLayout runs last because it depends on displayType.
   */
  @Override
  public void init(FragmentActivity activity, VideoLaunchParams params) {

    Logger.debug(TAG, "init");
    itemKey = params.itemKey;
    videoSource = StringUtils.isEmpty(params.source) ? "video" : params.source;
    if (controller == null) {
      controller = VideoStatusFactory.create(activity, itemKey, params.extra, videoSource);
    }

    fragmentManager =
        (params.parentFragment != null)
            ? params.parentFragment.getChildFragmentManager()
            : activity.getSupportFragmentManager();
    fragmentContainer = params.fragmentContainer;
    displayType = params.displayType;
    fullscreenListener = params.playerListener;
    fullscreenControls = params.fullscreenControls;
    setActivity(activity);
    bindLayout(params.layout);
  }

  private void setActivity(Activity activity) {
    activityRef = new WeakReference<>(activity);
  }

  private Activity getActivity() {
    return this.activityRef == null ? null : this.activityRef.get();
  }

  private String getVideoId() {
    if (article == null) return null;
    return article.mVideo.id;
  }

  /**
   * playState becomes 1 before any path runs, including the error paths. A ready player loads the
   * video, which plays, when autoPlay is set, and cues it without playing otherwise. Without a
   * ready player the container is resolved and checked, a fragment is committed, and
   * initialization begins. The success callback always calls loadVideo, whatever autoPlay was. Any
   * failure shows the paused state and reports an error with the position in seconds.
   */
  @Override
  public void loadVideo(
      Article article,
      int index,
      int height,
      boolean autoPlay,
      VideoController.VideoLayoutInfo videoLayoutInfo) {

    Logger.debug(TAG, "loadVideo: " + index + " " + height);

    playState = 1;

    this.index = index;
    normalHeight = height;
    this.article = article;

    try {
      if (playerReady) {
        if (autoPlay) {
          player.loadVideo(article.mVideo.id);
        } else {
          player.cueVideo(article.mVideo.id);
        }
        return;
      }
    } catch (Exception e) {
      controller.showPausedState();
      controller.reportError("Player Load Failed", null, getCurrentPosition() / 1000.0f, false);
      return;
    }

    // For displayType 1, the parent view's Integer tag holds the id of the child view that hosts
    // the fragment.
    if (displayType == 1 && parentView.getTag() != null && parentView.getTag() instanceof Integer) {
      container = parentView.findViewById((int) parentView.getTag());
    }

    if (container == null) {
      controller.showPausedState();
      controller.reportError("Fragment Container Null", null, getCurrentPosition() / 1000.0f, false);
      return;
    }

    // check if the activity is finishing or no longer holds the container
    if (activityRef != null
        && activityRef.get() != null
        && (activityRef.get().findViewById(container.getId()) == null
            || activityRef.get().isFinishing())) {
      controller.showPausedState();
      controller.reportError("Fragment Container Null", null, getCurrentPosition() / 1000.0f, false);
      return;
    }

    // commit() is asynchronous, so the fragment is added later in the main loop. Initialization
    // completes through the listener, and the controller calls after it run before that happens.
    youTubeFragment = YouTubeFragment.create();
    fragmentManager.beginTransaction().add(container.getId(), youTubeFragment).commit();
    youTubeFragment.initialize(
        ApiUrls.PAGENEWARK_URL_E,
        new YouTubePlayer.OnInitializedListener() {

          @Override
          public void onInitializationSuccess(
              YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {

            youTubeFragment.hideLoading();

            Logger.debug(TAG, "onInitializationSuccess");

            playerReady = true;

            // A restored player keeps its earlier setup, so listeners are not attached again and
            // player is not reassigned here.
            if (!wasRestored) {

              if (displayType == 7) {
                youTubePlayer.setShowFullscreenButton(false);
              } else {
                youTubePlayer.setShowFullscreenButton(true);
              }

              youTubePlayer.setFullscreenControlFlags(fullscreenControls ? 5 : 1);
              youTubePlayer.setOnFullscreenListener(YouTubeVideoPlayer.this);
              youTubePlayer.setPlayerStateChangeListener(YouTubeVideoPlayer.this);
              youTubePlayer.setPlaybackEventListener(YouTubeVideoPlayer.this);

              player = youTubePlayer;

              // The player is stored before this check, so an article without a video id still
              // leaves a ready, idle player.
              if (StringUtils.isEmpty(article.mVideo.id)) {
                return;
              }

              try {
                youTubePlayer.loadVideo(article.mVideo.id);
              } catch (Exception e) {
                if (Logger.isDebug()) {
                  e.printStackTrace();
                }
              }
            }
          }

          @Override
          public void onInitializationFailure(
              YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            youTubeFragment.hideLoading();

            if (controller == null) {
              return;
            }

            controller.reportError(
                YouTubeVideoPlayer.describeInitResult(youTubeInitializationResult), null, 0, false);
          }
        });

    // Maps the display type to a trigger label when autoPlay is set: 1 gives celldisplay, 3
    // autonext, 4 natantcelldisplay and 5 natantautonexty. For example, displayType 3 with
    // autoPlay gives setPlayTrigger(true, "autonext"). Other types with autoPlay set no trigger at
    // all.
    if (controller != null) {
      if (autoPlay) {
        if (displayType == 1) {
          controller.setPlayTrigger(true, "celldisplay");
        } else if (displayType == 3) {
          controller.setPlayTrigger(true, "autonext");
        } else if (displayType == 4) {
          controller.setPlayTrigger(true, "natantcelldisplay");
        } else if (displayType == 5) {
          controller.setPlayTrigger(true, "natantautonexty");
        }
      } else {
        controller.setPlayTrigger(false, null);
      }
      controller.onLoadStart();
      controller.reportUnsupported("unsupport");
    }
  }

  @Override
  public void loadAd(
      AdContract ad, boolean showController, boolean showDetail, int index, int adMode) {
    throw new IllegalArgumentException("don't support ad video");
  }

  /**
   * For type 1 the wrapper is the parent that loadVideo searches for the real container. For types
   * 0, 2, 7, 8 and 9 the wrapper is the container itself. Any other type leaves both fields
   * unchanged.
   */
  @Override
  public void bindLayout(ViewGroup wrapper) {

    switch (displayType) {
      case 1:
        parentView = wrapper;
        break;

      case 0:
      case 2:
      case 7:
      case 8:
      case 9:
        container = wrapper;
        break;

      default:
        break;
    }

    Logger.debug(TAG, "bindLayout: " + wrapper);
  }

  @Override
  public void play() {
    Logger.debug(TAG, "play");

    if (player == null) return;

    try {
      player.play();
    } catch (Exception e) {
      if (Logger.isDebug()) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void pause() {
    Logger.debug(TAG, "pause");

    // playState drops to 0 only when pause() returns without throwing.
    if (player == null) return;

    try {
      player.pause();
      playState = 0;
    } catch (Exception e) {
      if (Logger.isDebug()) {
        e.printStackTrace();
      }
    }
  }

  /**
   * A non-forced release during a type-1 fullscreen transition returns false and does nothing
   * else. It still calls setExitingFullScreen(false), which renews the 300 ms window, so a retry
   * soon after is refused again. The playback percent is read before the player is released,
   * because position and duration come from that player. When player is null the method returns
   * true early, with no progress report and no reset of the transition state.
   */
  @Override
  public boolean release(boolean force) {
    if (!force && isTransitioning()) {
      setExitingFullScreen(false);
      Logger.debug(TAG, "release failed: " + enteringFullScreen + " " + exitingFullScreen);
      return false;
    }

    Logger.debug(TAG, "release");

    playerReady = false;
    int playbackPercent = getPlaybackPercent();

    switch (displayType) {
      case 0:
      case 2:
      case 7:
      case 8:
      case 9:
        try {
          if (fragmentManager != null) {
            fragmentManager.beginTransaction().remove(youTubeFragment).commit();
          }
        } catch (Exception e) {
          // ignore this exception
        }

        if (player == null) {
          return true;
        }

        try {
          player.release();
        } catch (Exception e) {
          if (Logger.isDebug()) {
            e.printStackTrace();
          }
        }
        break;

      case 1:
        // With no current video id, a type-1 release returns false and leaves the fragment and
        // player in place.
        if (StringUtils.isEmpty(getVideoId())) {
          return false;
        }

        article = null;

        try {
          if (fragmentManager != null) {
            fragmentManager.beginTransaction().remove(youTubeFragment).commit();
          }
        } catch (Exception e) {
          // ignore this exception
        }

        if (player == null) {
          return true;
        }

        try {
          player.release();
        } catch (Exception e) {
          if (Logger.isDebug()) {
            e.printStackTrace();
          }
        }
        break;

      default:
        break;
    }

    // Reports the percent captured before teardown, or -1 when the duration was unknown.
    if (controller != null) {
      controller.reportProgress(playbackPercent);
    }

    enteringFullScreen = false;
    exitingFullScreen = false;
    eventParams = null;
    lastFullscreenChangeTime = 0;
    playState = 0;
    return true;
  }

  @Override
  public void seekTo(long timeMs) {
    Logger.debug(TAG, "seekTo: " + timeMs);

    if (player == null) {
      return;
    }

    try {
      // The narrowing cast keeps only the low 32 bits, so times past Integer.MAX_VALUE ms wrap.
      player.seekToMillis((int) timeMs);
    } catch (Exception e) {
      if (Logger.isDebug()) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void setLogCallback(DetailCallback detailCallback, Article item) {

    Logger.debug(TAG, "setLogCallBackWithArticle");

    if (controller == null) {
      return;
    }

    // Builds fresh event params from the callback's helper, with the item's id info, site and
    // duration. The duration is multiplied by 1000 and truncated, so 12.5 becomes 12500. Without a
    // helper, eventParams keeps its earlier value, which may be null, and is still passed to the
    // controller.
    if (detailCallback != null && detailCallback.getEventParamHelper() != null) {
      eventParams =
          new EventParamHelper(detailCallback.getEventParamHelper(), YouTubeVideoPlayer.class.getName());
      EventParamUtils.putItemIdInfo(eventParams, (ItemIdInfo) item);
      eventParams.put("video_site", item.mVideo.site);
      eventParams.put("article_video_duration", (int)(1000.0 * item.mVideo.duration));
    }

    controller.setLogParams(detailCallback, item, eventParams);
  }

  @Override
  public boolean isPlaying() {
    if (player == null) {
      return false;
    }
    boolean playing = false;

    try {
      playing = player.isPlaying();
    } catch (Exception e) {
      if (Logger.isDebug()) {
        e.printStackTrace();
      }
    }

    return playing;
  }

  /**
   * Ignored until a player exists. Layout types resize their views directly. Type 1 only marks the
   * exit time on leaving fullscreen, which opens the 300 ms transition window. The new state is
   * also written to the static BitrateUtils.isFullscreen, which is shared across players.
   */
  @Override
  public void onFullscreen(boolean fullscreen) {
    Logger.debug(TAG, "onFullscreen: " + fullscreen);

    if (player == null) {
      return;
    }

    setEnteringFullScreen(fullscreen);

    switch (displayType) {
      case 0:
      case 2:
      case 7:
      case 8:
      case 9:
        applyFullscreenLayout(fullscreen);
        break;

      case 1:
        if (getActivity() != null) {
          if (!fullscreen) {
            setExitingFullScreen(true);
          }
        }
        break;

      default:
        break;
    }

    this.fullScreen = fullscreen;
    BitrateUtils.isFullscreen = this.fullScreen;
    if (this.fullscreenListener != null) {
      this.fullscreenListener.onFullscreenChanged(fullscreen);
    }

    if (controller != null) {
      if (fullscreen) {
        controller.onEnterFullscreen();
      } else {
        controller.onExitFullscreen();
      }
    }

    if (eventParams != null) {
      eventParams.put("is_fullscreen", fullscreen ? 1 : 0);
    }
  }

  /**
   * Entering fullscreen makes the fragment view and the container fill their parents. Leaving
   * restores the full width and normalHeight, so a height of 600 gives MATCH_PARENT by 600.
   */
  private void applyFullscreenLayout(boolean fullscreen) {
    if (fullscreen) {
      ViewUtils.setLayoutSize(youTubeFragment.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      ViewUtils.setLayoutSize(container, ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
    } else {
      ViewUtils.setLayoutSize(youTubeFragment.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
          normalHeight);
      ViewUtils.setLayoutSize(container, ViewGroup.LayoutParams.MATCH_PARENT,
          normalHeight);
    }
  }

  @Override
  public void onPlaying() {
    Logger.debug(TAG, "onPlaying");
    if (player == null || controller == null) {
      return;
    }

    controller.showPlayingState();
    // The startReported flag keeps onFirstPlay to the first onPlaying this instance receives.
    if (!startReported) {
      controller.onFirstPlay();
      startReported = true;
    }
  }

  @Override
  public void onPaused() {
    Logger.debug(TAG, "onPaused");
    if (player == null || controller == null) {
      return;
    }

    controller.showPausedState();
  }

  @Override
  public void onStopped() {
    Logger.debug(TAG, "onStopped");
    if (player == null || controller == null) {
      return;
    }

    controller.showPausedState();

    // 7 marks the stopped state in the shared playState field.
    playState = 7;

    if (playAfterStop) {
      try {

        player.play();
      } catch (Exception e) {
        if (Logger.isDebug()) {
          e.printStackTrace();
        }
      }
      playAfterStop = false;
    }
  }

  @Override
  public void onBuffering(boolean isBuffering) {
    Logger.debug(TAG, "onBuffering");

    if (player == null || controller == null) {
      return;
    }

    // Buffering is shown as paused and the end of buffering as playing. The controller has no
    // separate buffering state here.
    if (isBuffering) {
      controller.showPausedState();
    } else {
      controller.showPlayingState();
    }
  }

  @Override
  public void onSeekTo(int newPositionMillis) {
    Logger.debug(TAG, "onSeekTo");
  }

  @Override
  public void onLoading() {
    Logger.debug(TAG, "onLoading");
  }

  @Override
  public void onLoaded(String videoId) {
    Logger.debug(TAG, "onLoaded");
  }

  @Override
  public void onAdStarted() {
    Logger.debug(TAG, "onAdStarted");
  }

  /**
   * Only logs the container's position and size. container must be non-null at that point.
   */
  @Override
  public void onVideoStarted() {
    Logger.debug(
        TAG,
        "onVideoStarted: "
            + container.getX()
            + " "
            + container.getY()
            + " "
            + container.getHeight()
            + " "
            + container.getWidth());
  }

  @Override
  public void onVideoEnded() {
    if (controller == null) {
      return;
    }

    controller.showPausedState();
    Logger.debug(TAG, "onVideoEnded");
  }

  @Override
  public void onError(YouTubePlayer.ErrorReason reason) {
    if (player == null) {
      return;
    }

    controller.showPausedState();
    controller.reportError(describeError(reason), null, getCurrentPosition() / 1000.0f, false);

    Logger.debug(TAG, "onError: " + describeError(reason));
    // The error text is shown to the user only when the settings flag for video error content is
    // on.
    if (SettingsManager.getInstance().getShowVideoErrorContent()) {
      ToastUtils.show("onError: " + describeError(reason), Toast.LENGTH_SHORT);
    }
  }

  /**
   * Returns 0 when there is no player or the query throws.
   */
  @Override
  public long getCurrentPosition() {
    if (player == null) return 0;

    int position = 0;

    try {
      position = player.getCurrentTimeMillis();
    } catch (Exception e) {
      if (Logger.isDebug()) {
        e.printStackTrace();
      }
    }

    return position;
  }

  /**
   * Unlike the other player queries, a failure here goes to CrashReporter rather than a debug
   * stack trace. The method returns 0 in that case.
   */
  @Override
  public long getDuration() {
    long duration = 0;

    try {
      duration = player == null ? 0 : player.getDurationMillis();
    } catch (Exception e) {
      CrashReporter.logException(e);
    }

    return duration;
  }

  /**
   * Returns -1 when the duration is 0. The 100L promotes the product to long so it cannot overflow
   * int. For example, 45000 ms of 180000 ms gives 4500000 / 180000 = 25.
   */
  protected int getPlaybackPercent() {
    int playbackPercent = -1;
    if (getDuration() != 0) {
      int curPos = (int) getCurrentPosition();
      playbackPercent = (int) (100L * curPos / getDuration());
    }

    return playbackPercent;
  }

  /**
   * Maps each known ErrorReason to a readable label for error reports and toasts. null or any
   * value not listed yields "Unknown".
   */
  public static String describeError(YouTubePlayer.ErrorReason errorReason) {
    String result;

    if (errorReason == YouTubePlayer.ErrorReason.AUTOPLAY_DISABLED) {
      result = "Autoplay Disabled";
    } else if (errorReason == YouTubePlayer.ErrorReason.BLOCKED_FOR_APP) {
      result = "Blocked For App";
    } else if (errorReason == YouTubePlayer.ErrorReason.EMBEDDING_DISABLED) {
      result = "Embedding Disabled";
    } else if (errorReason == YouTubePlayer.ErrorReason.EMPTY_PLAYLIST) {
      result = "Empty Playlist";
    } else if (errorReason == YouTubePlayer.ErrorReason.INTERNAL_ERROR) {
      result = "Internal Error In Playing";
    } else if (errorReason == YouTubePlayer.ErrorReason.NETWORK_ERROR) {
      result = "Network Error";
    } else if (errorReason == YouTubePlayer.ErrorReason.NOT_PLAYABLE) {
      result = "Not Playable";
    } else if (errorReason == YouTubePlayer.ErrorReason.PLAYER_VIEW_NOT_VISIBLE) {
      result = "Player View Not Visible";
    } else if (errorReason == YouTubePlayer.ErrorReason.PLAYER_VIEW_TOO_SMALL) {
      result = "Player View Too Small";
    } else if (errorReason == YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY) {
      result = "Unauthorized Overlay";
    } else if (errorReason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
      result = "Unexpected Service Disconnection";
    } else if (errorReason == YouTubePlayer.ErrorReason.USER_DECLINED_HIGH_BANDWIDTH) {
      result = "User Declined High Bandwidth";
    } else if (errorReason == YouTubePlayer.ErrorReason.USER_DECLINED_RESTRICTED_CONTENT) {
      result = "User Declined Pestricted Connect";
    } else {
      result = "Unknown";
    }

    return result;
  }

  /**
   * Maps each initialization result to a readable label for the error reported on initialization
   * failure. Any value not listed yields "Unknown".
   */
  public static String describeInitResult(YouTubeInitializationResult initializationResult) {
    String result;

    if (initializationResult == YouTubeInitializationResult.CLIENT_LIBRARY_UPDATE_REQUIRED) {
      result = "Client Library Update Required";
    } else if (initializationResult == YouTubeInitializationResult.DEVELOPER_KEY_INVALID) {
      result = "Developer Key Invalid";
    } else if (initializationResult == YouTubeInitializationResult.ERROR_CONNECTING_TO_SERVICE) {
      result = "Error Connecting To Service";
    } else if (initializationResult == YouTubeInitializationResult.INTERNAL_ERROR) {
      result = "Internal Error In Initialization";
    } else if (initializationResult == YouTubeInitializationResult.INVALID_APPLICATION_SIGNATURE) {
      result = "Invalid Application Signature";
    } else if (initializationResult == YouTubeInitializationResult.NETWORK_ERROR) {
      result = "Network Error";
    } else if (initializationResult == YouTubeInitializationResult.SERVICE_DISABLED) {
      result = "Service Disabled";
    } else if (initializationResult == YouTubeInitializationResult.SERVICE_INVALID) {
      result = "Service Invalid";
    } else if (initializationResult == YouTubeInitializationResult.SERVICE_MISSING) {
      result = "Service Missing";
    } else if (initializationResult
        == YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED) {
      result = "Service Version Update Required";
    } else if (initializationResult == YouTubeInitializationResult.SERVICE_DISABLED) {
      result = "Service Disabled";
    } else if (initializationResult == YouTubeInitializationResult.SERVICE_MISSING) {
      result = "Service Missing";
    } else {
      result = "Unknown";
    }

    return result;
  }

  @Override
  public void onHostPause(Context context) {
    // The percent is read before pausing and reported even if nothing was playing.
    int playBackPercent = getPlaybackPercent();
    if (isPlaying()) {
      pause();
    }

    if (controller != null) {
      controller.reportProgress(playBackPercent);
    }
  }

  @Override
  public boolean onBackPressed() {

    // Consumes the back press whenever in fullscreen, even with no player to leave fullscreen. The
    // fullscreen change then comes back through onFullscreen.
    if (isFullScreen()) {
      if (player != null) {
        try {
          player.setFullscreen(false);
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
   * Returns true unless the service check reports a user-recoverable error. If the check throws,
   * the result falls back to the recoverability of SERVICE_MISSING.
   */
  public static boolean isYouTubeAvailable(Context context) {
    try {
      return !YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context).isUserRecoverableError();
    } catch (Exception e) {
      return !YouTubeInitializationResult.SERVICE_MISSING.isUserRecoverableError();
    }
  }

  private void setEnteringFullScreen(boolean enter) {
    enteringFullScreen = enter;
    Logger.debug(TAG, "mEnteringFullScreen: " + enter);
  }

  /**
   * Applies to displayType 1 only. It is true while entering fullscreen, or within 300 ms of the
   * last setExitingFullScreen. For example, after an exit at time t it is true at t+200 and false
   * at t+350.
   */
  @Override
  public boolean isTransitioning() {
    return (enteringFullScreen || (System.currentTimeMillis() - lastFullscreenChangeTime < 300)) &&
        displayType == 1;
  }

  /**
   * This also stamps the current time, so isTransitioning can stay true for up to 300 ms
   * afterwards.
   */
  @Override
  public void clearTransition() {
    setExitingFullScreen(false);
  }

  @Override
  public boolean isHostActivity(Context context) {
    Activity activity = null;
    if (activityRef != null) {
      activity = activityRef.get();
    }
    return activity != null && activity == context;
  }

  private void setExitingFullScreen(boolean exit) {
    exitingFullScreen = exit;
    lastFullscreenChangeTime = System.currentTimeMillis();
  }
}

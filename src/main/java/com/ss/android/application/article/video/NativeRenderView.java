/*
 * A video player overlay: it hosts the rendering surface, either a SurfaceView or a TextureView
 * chosen once in init, and shows or hides the controls drawn over it. Playback code drives it
 * through the RenderView methods: play mode, progress, play state, completion, error and bitrate
 * updates. User input flows back out. Clicks, seek-bar changes and double taps go to every
 * PlayerClickListenerBase in seekListeners, drags go to a weakly held SwipeCallback, and
 * resolution picks are posted on EventBus. Which overlay may appear depends on shared state read
 * across methods: isFullscreen, playMode, flags, and whether the share layout, error tip, loading
 * spinner or bottom bar is currently visible.
 */
package com.ss.android.application.article.video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.app.core.AppConfigHolder;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.app.video.icon.PlayIconProvider;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.share.ShareIconBinder;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.application.article.video.bitrate.BitrateInfo;
import com.ss.android.application.article.video.view.BitrateChoiceView;
import com.ss.android.application.article.video.view.FullscreenActionView;
import com.ss.android.application.article.video.view.FullscreenActionViewImpl;
import com.ss.android.application.article.video.view.VideTimeMoveIndicatorView;
import com.ss.android.application.article.video.view.VideoTipLayout;
import com.ss.android.application.article.video.view.VideoTouchMoveIndicatorView;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.detailaction.ActionData;
import com.ss.android.detailaction.ActionParam;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.target.DrawableTarget;
import com.ss.android.framework.locale.LocaleManager;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSViewPager;
import com.ss.android.uilib.sliding.PagerEnabledSlidingPaneLayout;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Besides implementing RenderView, the view is its own OnTouchListener. setupRootTouch installs it
 * on the root view, where it turns raw touches into taps, double taps and swipe callbacks.
 */
public class NativeRenderView extends RelativeLayout implements View.OnTouchListener, RenderView {
  static final String TAG = "NativeRenderView";
  private IMediaPlayer mediaPlayer;

  protected SSImageView pauseButton;

  protected LinearLayout bottomBarContainer;

  private View progressBar;
  protected TextureView textureView;
  protected SurfaceView surfaceView;
  protected SeekBar seekBar;
  View nextVideoLayout;
  LinearLayout retryLayout;
  ImageView backButton;
  private TextView timeElapsedView;
  private TextView timeRemainView;
  private View bottomBar;
  View coverBackground;
  private ImageView fullscreenButton;
  SSImageView soundEnableImage;
  private View soundEnableWrapper;
  protected TextView titleView;
  private VideoTouchMoveIndicatorView volumeIndicator;
  VideoTipLayout errorTipLayout;
  View moreInfoButton;
  View shareLayout;
  protected ProgressBar secondaryProgressBar;
  protected VideoTipLayout replayLayout;
  private ImageView rightCloseButton;
  private SSImageView fullscreenSettingButton;
  private View settingButton;
  private TextView fullscreenTitle;
  private ImageView fullscreenBackButton;
  protected VideTimeMoveIndicatorView timeMoveIndicator;
  View fullscreenTitleLayout;
  private Article article;
  View rootView;
  View doubleTapTip;

  /**
   * isFullscreen and playMode are written together by setPlayMode. playMode stays -1 until the
   * first call, so no mode-specific branch in showControls, setBottomBarVisible, onPlayComplete or
   * updateSoundIcon matches before then.
   */
  protected boolean isFullscreen = false;
  private boolean isPortrait = true;
  private int playMode = -1;

  protected boolean useSurfaceView = false;
  /**
   * Holds the share actions placed in the fullscreen action bar. removeFullscreenActions walks
   * this list to clear the action param that enableFullscreenActions set on each entry.
   */
  private List<ActionData> shareActions = new ArrayList<>();

  /**
   * True while the user drags the seek-bar thumb. While it is set, updateProgress leaves the seek
   * bar alone so playback ticks do not pull the thumb away from the finger.
   */
  boolean seeking = false;
  private Map<RenderCallback, Object> renderCallbacks;
  /**
   * Used as a set, with each listener stored as both key and value, so adding the same listener
   * twice keeps one entry. The concurrent map lets listeners be added while another loop is
   * iterating without a ConcurrentModificationException.
   */
  Map<VideoController.PlayerClickListenerBase, Object> seekListeners;

  /**
   * -1 means no headset state has been seen since the receiver was last registered.
   */
  int lastHeadsetState = -1;
  /**
   * Registered only while fullscreen (see setPlayMode). ACTION_HEADSET_PLUG is a sticky broadcast,
   * so registering delivers the current state at once. That first delivery only records the
   * baseline.
   */
  private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
        int state = intent.getIntExtra("state", -1);
        if (lastHeadsetState == -1) {
          lastHeadsetState = state;
          return;
        }
        // A real change, such as unplugging, while in fullscreen brings up the time indicator. If
        // the player is playing, a pause-button click is forwarded to the listeners, the same path
        // a user tap on the button takes.
        if (isFullscreen) {
          if (lastHeadsetState != state) {
            timeMoveIndicator.setVisibility(View.VISIBLE);
            timeMoveIndicator.showProgress(true, 0, "");
            if (VideoCenter.getInstance().isPlaying()) {
              notifyClick(pauseButton);
            }
          }
        }
        lastHeadsetState = state;
      }
    }
  };

  private SurfaceCallback surfaceCallback;
  private TextureListener textureListener;
  private SSImageView backgroundImage;
  private View nextVideoCloseButton;
  private View nextVideoPlayButton;

  /**
   * Cancelled and cleared by the next-video click branch, which also drops its listeners so no end
   * callback runs after the layout is hidden.
   */
  ValueAnimator fadeAnimator;
  private VolumeWaveView volumeWave1;
  private VolumeWaveView volumeWave2;
  private VolumeWaveView volumeWave3;
  private VolumeWaveView volumeWave4;

  View bitrateChoiceView;
  private View bitrateToastView;
  FullscreenActionView fullscreenActionView;

  public NativeRenderView(Context context) {
    super(context);
    init(context);
  }

  public NativeRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Called from both constructors. The layout must be inflated before any lookup. useSurfaceView
   * is fixed here for the view's lifetime, before either surface is shown or hidden. Both surface
   * listeners are attached anyway, and setRenderCallback routes the callback to the one that
   * matches the visible surface.
   */
  protected void init(Context context) {
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    setClickable(true);
    LocaleManager.applyLocale(context);
    inflate(getContext(), getLayout(), this);
    // SurfaceView rendering is used if either the user setting or the app-wide switch enables it.
    // Otherwise the TextureView is shown.
    useSurfaceView =
        SettingsManager.getInstance().getRenderViewType() || AppCore.getInstance().isSurfaceViewEnabled();

    textureView = findViewById(R.id.texture_view);
    textureListener = new TextureListener();
    textureView.setSurfaceTextureListener(textureListener);

    surfaceView = findViewById(R.id.surface_view);
    surfaceCallback = new SurfaceCallback();
    surfaceView.getHolder().addCallback(surfaceCallback);

    if (useSurfaceView) {
      ViewUtils.updateVisibility(surfaceView, View.VISIBLE);
      ViewUtils.updateVisibility(textureView, View.GONE);
    } else {
      ViewUtils.updateVisibility(surfaceView, View.GONE);
      ViewUtils.updateVisibility(textureView, View.VISIBLE);
    }

    timeElapsedView = findViewById(R.id.time_elapsed);
    timeRemainView = findViewById(R.id.time_remain);

    bottomBar = findViewById(R.id.bottom_bar);
    coverBackground = findViewById(R.id.cover_bg);

    initSeekBar();

    soundEnableWrapper = findViewById(R.id.sound_enable_wrapper);
    soundEnableImage = findViewById(R.id.sound_enable_normal_video);
    soundEnableWrapper.setOnClickListener(clickListener);

    fullscreenButton = findViewById(R.id.fullscreen_btn);
    fullscreenButton.setOnClickListener(clickListener);

    pauseButton = findViewById(R.id.pause_video);

    volumeIndicator = findViewById(R.id.mp4_media_touch_move_indicator_view);
    timeMoveIndicator = findViewById(R.id.mp4_media_time_move_indicator_view);

    pauseButton.setOnClickListener(clickListener);
    progressBar = findViewById(R.id.progress_bar);

    secondaryProgressBar = findViewById(R.id.second_progessbar);

    titleView = (TextView) findViewById(R.id.title);

    errorTipLayout = (VideoTipLayout) findViewById(R.id.error_retry);
    retryLayout = (LinearLayout) findViewById(R.id.retry_layout_bg);
    // The error tip doubles as a retry button: clickListener hides it and the retry background,
    // then forwards the click to the listeners.
    errorTipLayout.setContent(R.drawable.video_share_to_reply_bg, R.drawable.vector_ic_refresh,
        R.string.video_error_tip);

    errorTipLayout.setOnClickListener(clickListener);
    replayLayout = (VideoTipLayout) findViewById(R.id.share_layout_replay);
    if (replayLayout != null) {
      replayLayout.setContent(R.drawable.video_share_to_reply_bg, R.drawable.vector_ic_video_replay,
          R.string.replay);
      replayLayout.setOnClickListener(clickListener);
    }

    initNextVideoButtons();
    // Both maps are concurrent, so seek and click dispatch can iterate them while listeners are
    // being added.
    renderCallbacks = new ConcurrentHashMap<>();

    seekListeners = new ConcurrentHashMap<>();

    backgroundImage = findViewById(R.id.bg_image);
    backButton = findViewById(R.id.video_back);
    backButton.setOnClickListener(clickListener);

    fullscreenTitleLayout = findViewById(R.id.video_fullscreen_title_layout);
    fullscreenBackButton = findViewById(R.id.video_fullscreen_back);
    fullscreenTitle = findViewById(R.id.video_fullscreen_title);

    fullscreenSettingButton = findViewById(R.id.fullscreen_video_setting);
    fullscreenSettingButton.setOnClickListener(clickListener);

    fullscreenBackButton.setOnClickListener(clickListener);

    rightCloseButton = findViewById(R.id.video_right_close);
    rightCloseButton.setOnClickListener(clickListener);

    volumeWave1 = findViewById(R.id.volume_icon_1);
    volumeWave2 = findViewById(R.id.volume_icon_2);
    volumeWave3 = findViewById(R.id.volume_icon_3);
    volumeWave4 = findViewById(R.id.volume_icon_4);

    settingButton = findViewById(R.id.video_setting);
    settingButton.setOnClickListener(clickListener);

    moreInfoButton = findViewById(R.id.feed_video_info_more);
    moreInfoButton.setOnClickListener(clickListener);

    bottomBarContainer = findViewById(R.id.bottom_bar_container);

    shareLayout = findViewById(R.id.share_layout);
    refreshShareLayout();

    bitrateIcon = findViewById(R.id.bitrate_icon);
    bitrateIcon.setOnClickListener(clickListener);

    // Long press is turned off so a held finger is not reported as a long press. The detector only
    // reports single and double taps to gestureListener.
    gestureDetector = new GestureDetector(context, gestureListener);
    gestureDetector.setIsLongpressEnabled(false);
    // Margin used by onTouch in fullscreen. For example, on a 3.0-density screen 20 dp becomes 60
    // px, so a drag starting within 60 px of the top or right edge is not treated as a swipe.
    edgeThreshold = (int) ViewUtils.dpToPx(context, 20f);

    bitrateLayout = findViewById(R.id.bitrate_layout);
    bitrateInfoView = findViewById(R.id.bitrate_info);
    resolutionInfoView = findViewById(R.id.resolution_info);

    // When AppConfig.IS_DEBUG is set, the settings and more-info buttons are removed here. Later
    // visibility code also checks the flag so they stay hidden.
    if (AppConfig.IS_DEBUG) {
      fullscreenSettingButton.setVisibility(GONE);
      settingButton.setVisibility(GONE);
      moreInfoButton.setVisibility(GONE);
    }
  }

  /**
   * Given to the seek bar so a drag on it is not stolen. On DOWN, the direct parent stops
   * intercepting and every sliding pane or pager above stops side-swiping. UP or CANCEL re-allows
   * side-swiping.
   */
  protected View.OnTouchListener getOnTouchListener() {
    return new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
          case MotionEvent.ACTION_DOWN:
            if (getParent() != null) {
              getParent().requestDisallowInterceptTouchEvent(true);
              setParentSwipeProhibited(NativeRenderView.this, true);
            }
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            setParentSwipeProhibited(NativeRenderView.this, false);
            break;
          default:
            break;
        }
        // Returning false lets the SeekBar's own touch handling run after this bookkeeping.
        return false;
      }
    };
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initSeekBar() {
    seekBar = findViewById(R.id.video_seekbar);
    seekBar.setOnTouchListener(getOnTouchListener());
    // Every seek event is fanned out to all listeners in seekListeners. The seeking flag is raised
    // before the start callbacks and cleared before the stop callbacks, so listeners see it
    // already updated.
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.d(TAG, "onSeekProgressChanged progress: " + progress + " fromUser: " + fromUser);
        for (VideoController.PlayerClickListenerBase seekListener : seekListeners.keySet()) {
          seekListener.onProgressChanged(seekBar, progress, fromUser);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
        Logger.d(TAG, "onStartTrackingTouch");
        for (VideoController.PlayerClickListenerBase seekListener : seekListeners.keySet()) {
          seekListener.onStartTrackingTouch(seekBar);
        }
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        for (VideoController.PlayerClickListenerBase seekListener : seekListeners.keySet()) {
          seekListener.onStopTrackingTouch(seekBar);
        }
      }
    });
  }

  private void initNextVideoButtons() {
    nextVideoLayout = findViewById(R.id.next_video_layout);
    if (nextVideoLayout != null) {
      nextVideoLayout.setOnClickListener(clickListener);
    }
    nextVideoCloseButton = findViewById(R.id.next_video_close);
    if (nextVideoCloseButton != null) {
      nextVideoCloseButton.setOnClickListener(clickListener);
    }
    nextVideoPlayButton = findViewById(R.id.next_video_play);
    if (nextVideoPlayButton != null) {
      nextVideoPlayButton.setOnClickListener(clickListener);
    }
  }

  /**
   * Rebuilds the share row shown when playback ends. It runs from init and again from setArticle,
   * because the available actions depend on the article. A null list, which means sharing is
   * disabled, and an empty list both hide the title and the row.
   */
  private void refreshShareLayout() {
    if (shareLayout == null) return;
    LinearLayout container = shareLayout.findViewById(R.id.share_layout_container);
    ShareProvider provider = ShareProvider.getInstance();
    List<ActionData> actionDataList = getShareActionList();
    if (actionDataList != null) {
      container.setVisibility(VISIBLE);
      container.removeAllViews();

      shareLayout.findViewById(R.id.share_layout_title).setVisibility(VISIBLE);

      // At most the first four filtered actions are shown. The id-7 action from the provider is
      // then appended, so the row holds up to five icons.
      if (actionDataList.size() > 4) {
        actionDataList = actionDataList.subList(0, 4);
      }

      if (actionDataList.size() == 0) {
        container.setVisibility(GONE);
        shareLayout.findViewById(R.id.share_layout_title).setVisibility(GONE);
        return;
      }

      actionDataList.add(provider.getActionById(7));

      for (ActionData actionData : actionDataList) {
        // Each icon cell is 40 dp square, or 48 dp under IS_DEBUG, with 8 dp on each side. The
        // drawable gets half the cell, so in a 40 dp cell it is 20 dp with 10 dp padding.
        int width = AppConfig.IS_DEBUG ? 48 : 40;
        View child = createShareView(actionData, width / 2, width);
        if (child == null) {
          continue;
        }
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams((int) ViewUtils.dp2px(getContext(), width),
                (int) ViewUtils.dp2px(getContext(), width));
        params.leftMargin = (int) (ViewUtils.dp2px(getContext(), 8));
        params.rightMargin = (int) (ViewUtils.dp2px(getContext(), 8));
        container.addView(child, params);
      }
    } else {
      container.setVisibility(GONE);
      shareLayout.findViewById(R.id.share_layout_title).setVisibility(GONE);
    }
  }

  /**
   * Builds one square share icon. Actions other than id 8 that have an icon resource load their
   * icon URL, use the vector resource as placeholder, and are padded by (mSize - drawableSize) / 2
   * dp. For example, 24 and 12 give 6 dp. All other actions are drawn by ShareIconBinder with the
   * same padding value.
   */
  private View createShareView(ActionData actionData, int drawableSize, int mSize) {
    SSImageView view = new SSImageView(getContext());
    if (actionData.getActionId() != 8
        && actionData.getIconRes() > 0) {
      int padding = (int) ViewUtils.dp2px(view.getContext(), (mSize - drawableSize) / 2);
      view.setPadding(padding, padding, padding, padding);
      // The view centres the icon itself (CENTER_INSIDE below).
      ImageLoaderServiceManager.getDefaultLoader()
          .forView(view)
          .loadUrl(actionData.getIconUrl())
          .placeholder(VectorDrawableCompat.create(getContext().getResources(), actionData.getIconRes(), null))
          .into(view);
      view.setBackgroundResource(actionData.getBackgroundRes());
    } else {
      ShareIconBinder.bindIcon(view, actionData, (mSize - drawableSize) / 2);
    }
    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    // The ActionData travels as the view tag. The click goes through clickListener to notifyClick,
    // so listeners can read which share action was tapped.
    view.setTag(actionData);
    view.setOnClickListener(clickListener);
    return view;
  }

  private List<ActionData> getShareActionList() {
    ShareProvider provider = ShareProvider.getInstance();
    ShareProvider.ShareParams params =
        Article.buildShareParams(this.article, new String[]{"facebook_story"});
    // Returns null instead of an empty list when the article's share source disallows sharing.
    // Both callers treat null as "show no share actions".
    if (params.source.isShareEnabled()) {
      return provider.getFilteredActions(params);
    } else {
      return null;
    }
  }

  /**
   * This only ever hides the title. Clearing bit 1 later does not bring the title back here;
   * setTitleBarVisible shows it again on its next call.
   */
  private void updateTitleVisibility() {
    if (hasFlag(1)) {
      ViewUtils.updateVisibility(titleView, View.GONE);
    }

  }

  /**
   * True only if every bit of flag is set. With flags = 3, hasFlag(1) is true. With flags = 2, it
   * is false.
   */
  private boolean hasFlag(int flag) {
    return (flags & flag) == flag;
  }

  private int flags;

  @Override
  public void setFlags(int flags) {
    this.flags = flags;
    updateTitleVisibility();
  }

  public int getFlags() {
    return flags;
  }

  /**
   * Fits the video inside the container while keeping its aspect ratio, then resizes the player
   * surface to match. Nothing happens before layout params exist or while either video dimension
   * is 0.
   */
  @Override
  public void setVideoSize(int vWidth, int vHeight) {
    ViewGroup.LayoutParams params = getLayoutParams();
    if (params == null) {
      return;
    }

    // A MATCH_PARENT side uses the view's current measured size. Any other value is taken from the
    // params as given.
    int containerWidth = params.width == ViewGroup.LayoutParams.MATCH_PARENT ? getWidth() : params.width;
    int containerHeight = params.height == ViewGroup.LayoutParams.MATCH_PARENT ? getHeight() : params.height;

    if (vWidth > 0 && vHeight > 0) {
      int measureWidth;
      int measureHeight;
      float videoRatio = (float) vWidth / vHeight;
      float viewRatio = (float) containerWidth / containerHeight;
      // The wider of the two ratios decides which side fills. Example: a 1920x1080 video (ratio
      // 1.78) in a 1080x1080 container (ratio 1.0) fills the width, giving 1080 x (int)(1080 /
      // 1.78) = 607.
      boolean widthMatchHeight = videoRatio > viewRatio;
      if (widthMatchHeight) {
        measureWidth = containerWidth;
        measureHeight = (int) (measureWidth / videoRatio);
      } else {
        measureHeight = containerHeight;
        measureWidth = (int) (measureHeight * videoRatio);

      }
      // A container with a zero side yields a zero measure, for example height 0 makes viewRatio
      // infinite and measureHeight 0. In that case no resize is applied. Any exception from
      // resizing is swallowed.
      if (measureWidth > 0 && measureHeight > 0) {
        try {
          applyVideoSize(measureWidth, measureHeight);
        } catch (Exception e) {
          // ignore
        }
      }
    }
  }

  public void applyVideoSize(int measureWidth, int measureHeight) {
    View player = getPlayerView();
    ViewUtils.setLayoutSize(player, measureWidth, measureHeight);
  }

  /**
   * Both listeners are reset first so a callback registered for an earlier player cannot fire.
   * Only the listener of the active surface then receives the new callback.
   */
  @Override
  public void setRenderCallback(RenderCallback callback) {
    textureListener.reset();
    surfaceCallback.reset();
    if (!useSurfaceView) {
      textureListener.setCallback(callback);
    } else {
      surfaceCallback.setCallback(callback);
    }
  }

  @Override
  public void addSeekListener(VideoController.PlayerClickListenerBase listener) {
    seekListeners.put(listener, listener);
  }

  /**
   * The swipe callback is held weakly so this view does not keep its owner alive. onTouch
   * dereferences it on every event and skips the calls once it has been cleared.
   */
  private WeakReference<SwipeCallback> swipeCallbackRef;

  @Override
  public void setRenderSwipeCallback(SwipeCallback callback) {
    if (callback == null) {
      swipeCallbackRef = null;
    } else {
      swipeCallbackRef = new WeakReference<>(callback);
    }
  }

  /**
   * With both flags false, onTouch only feeds the gesture detector and reports no swipes.
   */
  private boolean swipeHorizontalEnabled = false;
  private boolean swipeVerticalEnabled = false;

  @Override
  public void setSwipeFlags(boolean horizontal, boolean vertical) {
    this.swipeHorizontalEnabled = horizontal;
    this.swipeVerticalEnabled = vertical;
  }

  /**
   * A true argument shows the controls allowed by the current state, and false hides them.
   * toggleControls passes the inverse of the bottom bar's visibility. Showing also hides the
   * double-tap tip.
   */
  @Override
  public void showControls(boolean needAutoHide) {
    if (needAutoHide) {
      hideDoubleTapTip();
    }
    boolean hasShareLayout = shareLayout != null && shareLayout.getVisibility() == VISIBLE;
    // The bottom bar stays hidden while the share layout or the error tip covers the player.
    setBottomBarVisible(needAutoHide && !hasShareLayout && errorTipLayout.getVisibility() != View.VISIBLE);
    // The title bar follows the play mode. In mode 6 it appears only outside fullscreen. Modes 8
    // and 9 never show it. Every other mode also requires the back button to be hidden.
    if (playMode == 6) {
      setTitleBarVisible(needAutoHide && !isFullscreen);
    } else if (playMode == 8 || playMode == 9) {
      setTitleBarVisible(false);
    } else {
      setTitleBarVisible(needAutoHide && backButton.getVisibility() != VISIBLE && !isFullscreen);
    }
    ViewUtils.setViewVisibility(fullscreenTitleLayout, needAutoHide && isFullscreen ? VISIBLE : GONE);

    // In mode 9 the fullscreen title and setting button are hidden even though the fullscreen
    // title layout was just shown.
    if (isFullscreen && playMode == 9) {
      setFullscreenTitleVisible(false);
    }
  }

  @Override
  public void setTitleBarVisible(boolean state) {
    if (state) {
      hideDoubleTapTip();
    }
    // With flag bit 1 set, the title stays as it is; setFlags has already hidden it.
    if (!hasFlag(1)) {
      ViewUtils.setViewVisibility(titleView, state ? View.VISIBLE : View.GONE);
    }

    // The more-info button appears only alongside a shown title bar, when the sound icon is hidden
    // and IS_DEBUG is off.
    boolean moreInfoVisible =
        !ViewUtils.isVisible(soundEnableImage) && state && !AppConfig.IS_DEBUG;
    ViewUtils.setViewVisibility(moreInfoButton, moreInfoVisible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setListControlsVisible(boolean visible) {
    ViewUtils.setViewVisibility(moreInfoButton, visible ? VISIBLE : GONE);
  }

  @Override
  public void setDetailControlsVisible(boolean visible) {
    ViewUtils.setViewVisibility(settingButton, visible ? VISIBLE : GONE);
  }

  @Override
  public void setSoundButtonVisible(boolean visible) {
    ViewUtils.setViewVisibility(soundEnableWrapper, visible ? VISIBLE : GONE);
  }

  @Override
  public void setReplayVisible(boolean visible) {
    ViewUtils.setViewVisibility(replayLayout, visible ? VISIBLE : GONE);
  }

  /**
   * Shows the double-tap tip when this view sits inside containerView, found by walking up the
   * parents. A null containerView counts as a match. The walk stops at the first parent that is
   * not a ViewGroup, so a view outside the container returns false.
   */
  @Override
  public boolean tryShowDoubleTapTip(View containerView) {
    boolean isItem = containerView == null;
    if (containerView != null) {
      ViewParent p = getParent();
      while (p != null && p instanceof ViewGroup && p != containerView) {
        p = p.getParent();
      }
      isItem = p == containerView;
    }
    if (isItem) {
      showDoubleTapTip(AppConfigHolder.getInstance().getDoubleTapTipDuration());
    }
    return isItem;
  }

  /**
   * The spinner and the pause button never show together. Showing the spinner hides the button,
   * and setPauseButtonVisible refuses to show the button while the spinner is visible.
   */
  @Override
  public void setLoadingVisible(boolean makeVisable) {
    ViewUtils.setViewVisibility(progressBar, makeVisable ? View.VISIBLE : View.GONE);
    if (makeVisable) {
      ViewUtils.setViewVisibility(pauseButton, View.GONE);
    }
  }

  /**
   * Completion cancels any pending auto-hide before hiding the controls, so the runnable cannot
   * fire on the end screen. It then reveals the share layout. While that layout is visible,
   * toggleControls does nothing and the pause button stays hidden until a replay click hides it.
   */
  @Override
  public void onPlayComplete(boolean fromUser) {
    scheduleAutoHide(false);

    setLoadingVisible(false);

    setBottomBarVisible(false);

    ViewUtils.setViewVisibility(coverBackground, GONE);
    ViewUtils.setViewVisibility(pauseButton, View.GONE);

    if (titleView != null) {
      // reset title background
      titleView.setBackgroundResource(0);
    }

    // The more-info button stays on the end screen only inline in mode 1, with flag bit 1 clear
    // and IS_DEBUG off.
    boolean canShowMoreActionView =
        !isFullscreen && playMode == 1 && !hasFlag(1);
    ViewUtils.setViewVisibility(titleView, GONE);
    ViewUtils.setViewVisibility(moreInfoButton,
        canShowMoreActionView && !AppConfig.IS_DEBUG ? View.VISIBLE : View.GONE);
    ViewUtils.setViewVisibility(shareLayout, View.VISIBLE);
  }

  @Override
  public void setTitle(String title) {
    if (titleView != null) {
      titleView.setText(title);
    }
    if (fullscreenTitle != null) {
      fullscreenTitle.setText(title);
    }
  }

  @Override
  public void setDuration(long duration) {

  }

  /**
   * Positions are mapped onto a 0–1000 scale. Example: 30000 ms of 120000 gives 1000 * 30000 /
   * 120000 = 250, and 40 percent buffered becomes secondary progress 400. A duration of 0 leaves
   * the position at 0 instead of dividing by zero.
   */
  @Override
  public void updateProgress(long currentPosition, long duration, int percent) {
    int pos = 0;
    if (duration > 0) {
      pos = (int) (1000l * currentPosition / duration);
    }
    // While the user is dragging, only the thin secondary bar and the time labels follow playback.
    if (seekBar != null && !seeking) {
      seekBar.setProgress(pos);
      seekBar.setSecondaryProgress(percent * 10);
    }
    if (secondaryProgressBar != null) {
      secondaryProgressBar.setProgress(pos);
      secondaryProgressBar.setSecondaryProgress(percent * 10);
    }
    if (timeElapsedView != null) {
      timeElapsedView.setText(StringUtils.milliSecondsToTimer(currentPosition));
    }
    // The right-hand label shows the full duration, not the time left.
    if (timeRemainView != null) {
      timeRemainView.setText(StringUtils.milliSecondsToTimer(duration));
    }
  }

  @Override
  public void setSecondaryProgressVisible(boolean visible) {
    ViewUtils.setViewVisibility(secondaryProgressBar, visible ? View.VISIBLE : View.GONE);
  }

  public void setupRootTouch() {
    if (rootView == null) {
      rootView = findViewById(R.id.root_view);
    }
    if (rootView != null) {
      rootView.setOnTouchListener(this);
    }
  }

  public void setVideoBackgroundDrawable(Drawable drawable) {
    backgroundImage.setImageDrawable(drawable);
  }

  @Override
  public void setVideoBackgroundColor(int color) {
    backgroundImage.setImageResource(color);
  }

  @Override
  public void setVideoBackgroundUrl(String url, DrawableTarget target) {
    backgroundImage.withListener(target).placeholder(Integer.valueOf(0)).loadUrl(url);
  }

  /**
   * Entering fullscreen resets the headset baseline before registering, so the sticky broadcast
   * delivered on registration is only recorded. Leaving fullscreen hides the time indicator and
   * unregisters the receiver.
   */
  @Override
  public void setPlayMode(int mode, boolean isFullscreen) {
    this.playMode = mode;
    this.isFullscreen = isFullscreen;
    if (!this.isFullscreen) {
      timeMoveIndicator.setVisibility(INVISIBLE);
    }
    if (isFullscreen) {
      IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
      lastHeadsetState = -1;
      getContext().registerReceiver(headsetReceiver, filter);
    } else {
      try {
        getContext().unregisterReceiver(headsetReceiver);
      } catch (Exception e) {
        // porbably not registered yet
      }
    }
  }

  @Override
  public void setBackVisible(boolean visible) {
    ViewUtils.setViewVisibility(backButton, visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setCloseVisible(boolean visible) {
    ViewUtils.setViewVisibility(rightCloseButton, visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setArticle(Article article) {
    this.article = article;
    refreshShareLayout();
  }

  private void setFullscreenTitleVisible(boolean show) {
    ViewUtils.setViewVisibility(fullscreenTitle, show ? View.VISIBLE : GONE);
    ViewUtils.setViewVisibility(fullscreenSettingButton, show ? View.VISIBLE : GONE);
  }

  @Override
  public void setIMediaPlayer(IMediaPlayer player) {
    this.mediaPlayer = player;
  }

  /**
   * With errorState false, only the retry tips are hidden. The other resets, such as stopping
   * auto-hide and hiding the spinner, bottom bar, cover and pause button, happen either way.
   */
  @Override
  public void showErrorState(boolean errorState) {
    scheduleAutoHide(false);

    setLoadingVisible(false);

    ViewUtils.setViewVisibility(retryLayout, errorState ? View.VISIBLE : View.GONE);
    ViewUtils.setViewVisibility(errorTipLayout, errorState ? View.VISIBLE : View.GONE);

    ViewUtils.setViewVisibility(progressBar, View.GONE);

    setBottomBarVisible(false);

    ViewUtils.setViewVisibility(coverBackground, GONE);
    ViewUtils.setViewVisibility(pauseButton, View.GONE);
  }

  /**
   * The thin secondary progress bar takes the inverse visibility of the bottom bar, so one
   * progress line is always showing. The fullscreen action view follows the bottom bar only in
   * fullscreen.
   */
  protected void setBottomBarVisible(boolean show) {
    boolean isFullscreen = this.isFullscreen;
    ViewUtils.setViewVisibility(bottomBar, show ? View.VISIBLE : View.GONE);
    if (fullscreenActionView != null) {
      if (show && isFullscreen) {
        ViewUtils.setViewVisibility(fullscreenActionView.getView(), VISIBLE);
      } else {
        ViewUtils.setViewVisibility(fullscreenActionView.getView(), GONE);
      }
    }
    ViewUtils.setViewVisibility(secondaryProgressBar, show ? View.GONE : View.VISIBLE);

    // The inline settings button appears with the bottom bar only outside fullscreen, in modes 0
    // or 3, and with IS_DEBUG off.
    ViewUtils.setViewVisibility(settingButton,
        !AppConfig.IS_DEBUG && show && !this.isFullscreen && (playMode == 0
            || playMode == 3)
            ? VISIBLE : GONE);
  }

  /**
   * The pause button is only brought up for changes the user caused. Automatic state changes just
   * swap its icon and hide it.
   */
  @Override
  public void updatePlayState(boolean playing, boolean fromUser) {
    pauseButton.setImageResource(playing ? getPlayIcon() : getPauseIcon());
    setPauseButtonVisible(fromUser);
  }

  public void setPauseButtonVisible(boolean show) {
    boolean hasShareLayout = shareLayout != null && shareLayout.getVisibility() == VISIBLE;
    // The button is withheld while the share layout, the error tip or the loading spinner is on
    // screen.
    if (show && !hasShareLayout && errorTipLayout.getVisibility() != View.VISIBLE && progressBar
        .getVisibility() != View.VISIBLE) {
      ViewUtils.setViewVisibility(pauseButton, View.VISIBLE);
    } else {
      ViewUtils.setViewVisibility(pauseButton, View.GONE);
    }
  }

  /**
   * Always removes the pending runnable first, so repeated calls never stack timers. A true
   * argument restarts the 5000 ms countdown to autoHideRunnable, and false only cancels it.
   */
  @Override
  public void scheduleAutoHide(boolean delayed) {
    if (delayed) {
      removeCallbacks(autoHideRunnable);
      postDelayed(autoHideRunnable, 5000);
    } else {
      removeCallbacks(autoHideRunnable);
    }
  }

  /**
   * Every registered listener gets the click. The view passed in tells listeners which control was
   * hit.
   */
  void notifyClick(View view) {
    for (VideoController.PlayerClickListenerBase listener : seekListeners.keySet()) {
      listener.onClick(view);
    }
  }

  public boolean notifyDoubleTap(View view) {
    boolean consumed = false;
    for (VideoController.PlayerClickListenerBase listener : seekListeners.keySet()) {
      // The non-short-circuit |= lets every listener see the double tap. The result is true if at
      // least one listener consumed it.
      consumed |= listener.onDoubleTap(view);
    }
    return consumed;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * For a TextureView, this waits until its SurfaceTexture is available. For a SurfaceView, it
   * only checks that a holder exists.
   */
  @Override
  public boolean isSurfaceReady() {
    if (!useSurfaceView) {
      return textureView != null && textureView.isAvailable();
    } else {
      return surfaceView != null && surfaceView.getHolder() != null;
    }
  }

  @Override
  public void setScreenOnFlag(boolean on) {
    super.setKeepScreenOn(on);
  }

  @Override
  public boolean getScreenOn() {
    return super.getKeepScreenOn();
  }

  @Override
  public void setWaveIconsVisible(boolean hasSound) {
    // When the volume-wave feature is off, the icons are left exactly as they are.
    if (!AppCore.getInstance().isVolumeWaveEnabled()) return;
    ViewUtils.setViewVisibility(volumeWave1, hasSound ? View.VISIBLE : View.GONE);
    ViewUtils.setViewVisibility(volumeWave2, hasSound ? View.VISIBLE : View.GONE);
    ViewUtils.setViewVisibility(volumeWave3, hasSound ? View.VISIBLE : View.GONE);
    ViewUtils.setViewVisibility(volumeWave4, hasSound ? View.VISIBLE : View.GONE);
  }

  /**
   * The sound icon appears only in mode 1. There it replaces the settings and more-info buttons.
   * fromUser selects the sound-on drawable, otherwise the sound-off one. The icon is made visible
   * before its background is set, because setVectorBackground skips hidden views.
   */
  @Override
  public void updateSoundIcon(boolean show, boolean fromUser) {
    if (show) {
      if (playMode == 1) {
        ViewUtils.setViewVisibility(soundEnableImage, View.VISIBLE);
        ViewUtils.setViewVisibility(settingButton, View.GONE);
        setVectorBackground(soundEnableImage, fromUser ? R.drawable.venus_vector_video_sound_on
            : R.drawable.venus_vector_video_sound_off, getContext());
        ViewUtils.setViewVisibility(moreInfoButton, View.GONE);
      } else {
        ViewUtils.setViewVisibility(soundEnableImage, View.GONE);
      }
    } else {
      ViewUtils.setViewVisibility(soundEnableImage, View.GONE);
    }
  }

  @Override
  public void setVideoOritation(boolean isPortrait) {
    this.isPortrait = isPortrait;
  }

  /**
   * Rebuilds the fullscreen action bar. Any existing bar is removed first. A new one is built only
   * when the bottom bar container exists and an article was set through setArticle. It is 40 dp
   * tall with an 8 dp bottom margin. Its initial visibility copies the bottom bar, and afterwards
   * setBottomBarVisible drives it.
   */
  @Override
  public void enableFullscreenActions(Context context, EventParamHelper paramHelper,
      DetailCallback detailCallback) {
    if (context == null) {
      return;
    }
    removeFullscreenActions();
    if (bottomBarContainer != null && article != null) {
      fullscreenActionView = new FullscreenActionViewImpl(context);
      fullscreenActionView.setEventParamHelper(paramHelper);
      fullscreenActionView.setLogCallBack(detailCallback);
      fullscreenActionView.setTextColor(getResources().getColor(R.color.video_full_screen_action_color));
      fullscreenActionView.bindArticle(article);

      // The bar is compact unless a portrait video is playing in fullscreen.
      boolean noBigThumb = !isPortrait || !isFullscreen;
      ((FullscreenActionViewImpl) fullscreenActionView).setCompact(noBigThumb);
      View fullscreenActionRoot = fullscreenActionView.getView();
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(-1, (int) ViewUtils.dp2px(getContext(), 40));
      params.bottomMargin = (int) ViewUtils.dp2px(getContext(), 8);
      bottomBarContainer.addView(fullscreenActionRoot, params);

      int visibility = bottomBar.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
      ViewUtils.setViewVisibility(fullscreenActionRoot, visibility);
      if (shareActions != null && !shareActions.isEmpty()) {
        shareActions.clear();
      }
      // The fullscreen bar gets at most the first two share actions, as 24 dp cells with 12 dp
      // drawables. Each action is tagged with the fullscreen share position so its click is
      // reported from there.
      shareActions = getShareActionList();
      if (shareActions != null && !AppConfig.IS_DEBUG) {
        if (shareActions.size() >= 2) {
          shareActions = shareActions.subList(0, 2);
        }
        for (ActionData actionData : shareActions) {
          View root = createShareView(actionData, 12, 24);
          if (fullscreenActionRoot == null) {
            continue;
          }
          actionData.setActionParam(PageEvents.VideoFullscreen.SHARE_POSITION);
          LinearLayout.LayoutParams shareParams =
              new LinearLayout.LayoutParams(
                  getResources().getDimensionPixelSize(R.dimen.user_action_text_icon_fix_size),
                  getResources().getDimensionPixelSize(R.dimen.user_action_text_icon_fix_size));
          shareParams.leftMargin = (int) (ViewUtils.dp2px(getContext(), 4));
          shareParams.rightMargin = (int) (ViewUtils.dp2px(getContext(), 4));
          shareParams.gravity = Gravity.CENTER_VERTICAL;
          ((FullscreenActionViewImpl) fullscreenActionView).addActionView(root, shareParams);
        }
      }
    }
  }

  /**
   * Clears the position param that enableFullscreenActions set on each share action, then detaches
   * the bar from its parent. Exceptions during detaching are swallowed.
   */
  @Override
  public void removeFullscreenActions() {
    if (fullscreenActionView != null) {
      if (fullscreenActionView.getView().getParent() != null) {
        try {
          if (shareActions != null) {
            for (ActionData action : shareActions) {
              action.setActionParam((ActionParam) null);
            }
          }
          ((ViewGroup) fullscreenActionView.getView().getParent()).removeView(
              fullscreenActionView.getView());
        } catch (Exception e) {
          //ignore any exception here
        }
      }
    }
    // Cleared even when the bar was never attached, so setBottomBarVisible and onDoubleTap stop
    // using it.
    fullscreenActionView = null;
  }

  @Override
  public void setVideoFullScreenSetting(boolean show) {
    ViewUtils.setViewVisibility(fullscreenSettingButton, show ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setVideoFullscreenBtn(boolean isFullscreen) {
    fullscreenButton.setImageResource(
        isFullscreen ? R.drawable.vector_ic_fullscreen_exit : R.drawable.vector_ic_fullscreen);
  }

  @Override
  public void updateFullscreenState(boolean autoFullscreen, boolean fullscreen) {
    setVideoFullscreenBtn(fullscreen);
  }

  @Override
  public void showCountdown(boolean show) {
  }

  @Override
  public void setInlineMode(boolean inline) {
  }

  @Override
  public void showHint(boolean show) {
  }

  @Override
  public void showCompleteLayout(boolean show) {
  }

  /**
   * Touch tracking state for onTouch. Each ACTION_DOWN resets it.
   */
  private int touchSlop;
  private int touchDownX;
  private int touchDownY;
  /**
   * gestureDecided flips once movement passes touchSlop. horizontalGesture then keeps that
   * direction for the rest of the gesture.
   */
  private boolean gestureDecided;
  private boolean horizontalGesture;
  private int edgeThreshold;
  /**
   * Set when the gesture detector handles an event, such as the second tap of a double tap. From
   * then until the next DOWN, events go only to the detector.
   */
  private boolean gestureConsumed;

  private GestureDetector gestureDetector;

  @Override
  public boolean onTouch(View v, MotionEvent ev) {
    final int action = ev.getAction() & MotionEvent.ACTION_MASK;
    // At the start of each gesture, enclosing panes and pagers are stopped from side-swiping if
    // any swipe direction is enabled. UP or CANCEL below lifts this again.
    if (action == MotionEvent.ACTION_DOWN) {
      if (swipeHorizontalEnabled || swipeVerticalEnabled) {
        setParentSwipeProhibited(NativeRenderView.this, true);
      }

      gestureConsumed = false;
    }
    if (gestureConsumed) {
      gestureDetector.onTouchEvent(ev);
      return true;
    }
    // Once the detector handles an event, this event is replaced by a CANCEL copy. The switch
    // below then ends any swipe: it re-allows parent swiping and calls onSwipeEnd for a swipe
    // already decided.
    if (gestureDetector.onTouchEvent(ev)) {
      gestureConsumed = true;
      ev = MotionEvent.obtain(ev);
      ev.setAction(MotionEvent.ACTION_CANCEL);
    }
    // With no swipe direction enabled, the view still consumes every event so the detector keeps
    // receiving taps.
    if (!swipeHorizontalEnabled && !swipeVerticalEnabled) {
      return true;
    }

    SwipeCallback callback = null;
    if (swipeCallbackRef != null) {
      callback = swipeCallbackRef.get();
    }
    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        touchDownX = (int) ev.getX();
        touchDownY = (int) ev.getY();
        gestureDecided = false;
        horizontalGesture = false;
        if (callback != null) {
          callback.onSwipeStart();
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        setParentSwipeProhibited(NativeRenderView.this, false);
        // onSwipeEnd is sent only for a decided gesture whose direction is enabled, which matches
        // the gestures that produced onSwipe calls.
        if (gestureDecided && callback != null) {
          if ((horizontalGesture && swipeHorizontalEnabled) || (!horizontalGesture
              && swipeVerticalEnabled)) {
            callback.onSwipeEnd(horizontalGesture);
          }
        }
        // Releases the interception lock that the move branch may have set.
        if (getParent() != null) {
          getParent().requestDisallowInterceptTouchEvent(false);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // in fullscreen, moves that start near the top or right edge are ignored
        if (!isFullscreen || (touchDownY > edgeThreshold && touchDownX + edgeThreshold <= getWidth())) {
          int moveX = (int) ev.getX();
          int moveY = (int) ev.getY();
          int deltaX = moveX - touchDownX;
          int deltaY = moveY - touchDownY;
          boolean skipDelta = false;
          if (!gestureDecided) {
            // The first move past the slop picks the axis and trims the slop from both deltas.
            // Example: with touchSlop 16, a move of (30, 5) is horizontal and becomes (14, -11).
            if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
              gestureDecided = true;
              horizontalGesture = Math.abs(deltaX) > Math.abs(deltaY);
              if (deltaX > 0) {
                deltaX -= touchSlop;
              } else {
                deltaX += touchSlop;
              }
              if (deltaY > 0) {
                deltaY -= touchSlop;
              } else {
                deltaY += touchSlop;
              }
            } else {
              break;
            }
          }
          if (horizontalGesture && swipeHorizontalEnabled) {
            // Once the delta on the chosen axis reaches 10 px, the touch-down point moves to the
            // current point. The next delta is then measured from here, so onSwipe receives
            // increments. Smaller deltas keep adding up from the old point.
            skipDelta = Math.abs(deltaX) / 10 != 0;
            if (getParent() != null) {
              getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (callback != null) {
              callback.onSwipe(true, deltaX, deltaY);
            }
          } else if (!horizontalGesture && swipeVerticalEnabled) {
            skipDelta = Math.abs(deltaY) / 10 != 0;
            if (callback != null) {
              callback.onSwipe(false, deltaX, deltaY);
            }
            if (getParent() != null) {
              getParent().requestDisallowInterceptTouchEvent(true);
            }
          } else {
            if (getParent() != null) {
              getParent().requestDisallowInterceptTouchEvent(false);
            }
          }
          if (skipDelta) {
            touchDownX = moveX;
            touchDownY = moveY;
          }
        }
        break;
    }
    return true;
  }

  public void showTimeIndicator(boolean switchState, int index, String progressTime) {
    if (timeMoveIndicator != null) {
      timeMoveIndicator.showProgress(switchState, index, progressTime);
    }
  }

  public void setProgressIndicatorVisible(boolean visible) {
    ViewUtils.setViewVisibility(timeMoveIndicator, visible ? View.VISIBLE : View.INVISIBLE);
  }

  public void setVolumnIndicatorVisible(boolean visible) {
    ViewUtils.setViewVisibility(volumeIndicator, visible ? View.VISIBLE : View.INVISIBLE);
  }

  public void setVolumnIndicatorProgress(int value) {
    if (volumeIndicator != null) {
      volumeIndicator.setProcess(value);
    }
  }

  /**
   * Taps are ignored while the share layout or the error tip covers the player. An open bitrate
   * picker, or failing that a bitrate toast, is closed instead of toggling.
   */
  void toggleControls() {
    if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
      return;
    }
    if (errorTipLayout != null && errorTipLayout.getVisibility() == View.VISIBLE) {
      return;
    }
    // 码率选择中，点击后码率选择框隐藏
    if (bitrateChoiceView != null && bitrateChoiceView.getParent() != null) {
      hideBitrateChoice();
    } else if (bitrateToastView != null && bitrateToastView.getParent() != null) {
      hideBitrateToast();
    } else {
      // The controls flip based on the bottom bar. If it was visible, everything hides and the
      // timer is cancelled. If it was hidden, the pause button, cover and controls show and the 5
      // s auto-hide starts.
      boolean visible = bottomBar.getVisibility() == VISIBLE;
      scheduleAutoHide(!visible);

      setPauseButtonVisible(!visible);

      ViewUtils.setViewVisibility(coverBackground, visible ? GONE : VISIBLE);

      showControls(!visible);
    }
  }

  /**
   * The stream currently playing, recorded by setCurrentBitrate. The picker marks it as selected
   * and ignores a pick of the same resolution.
   */
  BitrateInfo bitrate =  null;

  private TextView bitrateIcon;
  private LinearLayout bitrateLayout;
  private TextView bitrateInfoView;
  private TextView resolutionInfoView;

  /**
   * A null info is ignored, so the previous bitrate and label stay. A stream at resolution 720
   * shows "720P".
   */
  public void setCurrentBitrate(BitrateInfo currentInfo) {
    if (currentInfo == null) return;
    this.bitrate = currentInfo;
    ViewUtils.setViewVisibility(bitrateIcon, VISIBLE);
    bitrateIcon.setText(String.valueOf(BitrateUtils.getResolution(currentInfo)) + "P");
  }

  /** Shows the resolution the stream plays at, for example 720 as "720P". */
  public void setCurrentResolution(int resolution) {
    if (resolutionInfoView == null) return;
    ViewUtils.setViewVisibility(resolutionInfoView, VISIBLE);
    resolutionInfoView.setText(resolution + "P");
  }

  /**
   * Whatever info is passed, this only hides the bitrate details layout.
   */
  public void updateBitrateInfo(BitrateInfo currentInfo) {
    ViewUtils.setViewVisibility(bitrateLayout, View.GONE);
  }

  void showBitrateChoice() {
    // 展示码率选择框
    ViewUtils.setViewVisibility(coverBackground, View.GONE);
    // 隐藏码率选择框
    hideBitrateChoice();
    // A view taller than it is wide gets a full-width panel at the bottom that slides up.
    // Otherwise a 120 dp wide panel appears at the right and slides in from the side.
    boolean isVertical = getHeight() > getWidth();
    List<BitrateChoiceView.Choice> choices = new ArrayList<>();
    List<String> bitrates = new ArrayList<>();
    int bitrate = BitrateUtils.getResolution(this.bitrate);
    String curBitrate = bitrate + "P";
    // Labels are unique per resolution, and the first info seen for a label is kept. Example:
    // infos at 360, 480, 480 and 720 give 360P, 480P and 720P. Reversing gives 720P, 480P, 360P,
    // and a current 480 selects index 1.
    for (BitrateInfo info : article.mVideo.urlProvider.getBitrateInfos()) {
      String choiceLabel = String.valueOf(BitrateUtils.getResolution(info)) + "P";
      if (!bitrates.contains(choiceLabel)) {
        bitrates.add(choiceLabel);
        choices.add(new BitrateChoiceView.Choice(choiceLabel, info));
      }
    }
    Collections.reverse(choices);
    Collections.reverse(bitrates);
    BitrateChoiceView choiceView = new BitrateChoiceView(getContext());
    choiceView.setClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (view instanceof TextView) {
          Object tag = view.getTag();
          if (tag instanceof BitrateInfo) {
            hideBitrateChoice();
            int tagValue = BitrateUtils.getResolution(((BitrateInfo) tag));
            int curBitrate = BitrateUtils.getResolution(NativeRenderView.this.bitrate);
            // Picking the resolution already playing only closes the panel. Any other pick posts a
            // ManualChangeResolutionEvent carrying the chosen info and the number of choices.
            if (tagValue == curBitrate) {
              return;
            }
            ArticleVideoManager.ManualChangeResolutionEvent event =
                new ArticleVideoManager.ManualChangeResolutionEvent(
                    tag, choices.size());
            EventBus.getDefault().post(event);
          }
        }
      }
    });
    choiceView.setChoices(isVertical, choices, bitrates.indexOf(curBitrate));
    LayoutParams params = new LayoutParams(isVertical ? -1 : (int) ViewUtils.dpToPx(getContext(), 120), isVertical ? LayoutParams.WRAP_CONTENT : -1);
    // -1 is RelativeLayout.TRUE, which turns the alignment rule on.
    params.addRule(isVertical ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_RIGHT, -1);
    addView(choiceView, params);
    bitrateChoiceView = choiceView;
    // The panel stays invisible until the posted runnable runs after layout. By then its height or
    // width is measured, and it slides from that offset to 0 over 200 ms.
    choiceView.setVisibility(INVISIBLE);
    final boolean finalIsVertical = isVertical;
    choiceView.post(new Runnable() {
      @Override
      public void run() {
        choiceView.setVisibility(VISIBLE);
        if (finalIsVertical) {
          ObjectAnimator.ofFloat(choiceView, "translationY", choiceView.getHeight(), 0).setDuration(200l).start();
        } else {
          ObjectAnimator.ofFloat(choiceView, "translationX", choiceView.getWidth(), 0).setDuration(200l).start();
        }
      }
    });
    // Opening the picker is reported with the number of distinct resolutions offered.
    ArticleVideoManager.ManualResolutionShowEvent event =
        new ArticleVideoManager.ManualResolutionShowEvent(choices.size());
    EventBus.getDefault().post(event);
  }

  /**
   * Slides the panel out by its measured height or width over 200 ms. It is detached, and the
   * field cleared, only when the animation ends, so toggleControls still treats it as open during
   * the slide.
   */
  public void hideBitrateChoice() {
    if (bitrateChoiceView != null) {
      if (bitrateChoiceView.getParent() != null) {
        Animation animation;
        boolean isVertical = getHeight() > getWidth();
        if (isVertical) {
          animation = new TranslateAnimation(0, 0, 0, bitrateChoiceView.getMeasuredHeight());
        } else {
          animation = new TranslateAnimation(0, bitrateChoiceView.getMeasuredWidth(), 0, 0);
        }
        animation.setDuration(200l);
        animation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            ((ViewGroup)bitrateChoiceView.getParent()).removeView(bitrateChoiceView);
            bitrateChoiceView = null;
          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }
        });
        bitrateChoiceView.startAnimation(animation);
      }
    }
  }

  /**
   * Replaces any toast already shown with a full-width, 48 dp strip at the top. The strip removes
   * itself after 3000 ms.
   */
  public void showBitrateToast(int bitrateValue) {
    hideBitrateToast();
    TextView toastView = new TextView(getContext());
    toastView.setBackgroundResource(R.drawable.black_desc_gradient);
    toastView.setTextColor(0xffffffff);
    toastView.setTextSize(14);
    toastView.setGravity(Gravity.CENTER);
    String text = getResources().getString(R.string.bitrate_changed_toast, String.valueOf(bitrateValue));
    SpannableString span = new SpannableString(text);
    // The highlight starts at the first occurrence of the number's digits and covers them plus one
    // more character. Example: 720 found at index 10 colours indices 10 to 13.
    span.setSpan(new ForegroundColorSpan(0xffffd900), text.indexOf("" + bitrateValue), text.indexOf("" + bitrateValue) + String.valueOf(bitrateValue).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    toastView.setText(span);
    LayoutParams params = new LayoutParams(-1, (int) ViewUtils.dpToPx(getContext(), 48));
    params.addRule(ALIGN_PARENT_TOP);
    addView(toastView, params);
    bitrateToastView = toastView;
    toastView.postDelayed(new Runnable() {
      @Override
      public void run() {
        hideBitrateToast();
      }
    }, 3000l);
  }

  public void hideBitrateToast() {
    if (bitrateToastView != null) {
      if (bitrateToastView.getParent() != null) {
        ((ViewGroup)bitrateToastView.getParent()).removeView(bitrateToastView);
        bitrateToastView = null;
      }
    }
  }

  /**
   * onSingleTapConfirmed fires only when no second tap follows, so a double tap never also counts
   * as a single tap. A confirmed tap acts like a click on the root view, which toggles the
   * controls.
   */
  private GestureDetector.SimpleOnGestureListener gestureListener =
      new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
          clickListener.onClick(rootView);
          return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
          return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
          // In fullscreen with an action bar, the bar alone handles the double tap and its answer
          // is returned. Otherwise the listeners get it, and if none consumes it, the double tap
          // is treated as a plain tap.
          if (isFullscreen && fullscreenActionView != null) {
            return fullscreenActionView.onDoubleTap(NativeRenderView.this);
          }
          if (notifyDoubleTap(NativeRenderView.this)) {
            return true;
          } else {
            clickListener.onClick(rootView);
            return true;
          }
        }
      };

  /**
   * Hides the title and controls before showing the tip. Neither call hides the tip itself,
   * because only a true argument to showControls or setTitleBarVisible does. Any earlier pending
   * hide is cancelled before the new one is posted for durationMs.
   */
  private void showDoubleTapTip(int durationMs) {
    if (doubleTapTip == null) {
      doubleTapTip = NativeRenderView.this.findViewById(R.id.double_tap_to_like_tip);
    }
    doubleTapTip.removeCallbacks(hideControlsRunnable);
    doubleTapTip.setVisibility(View.VISIBLE);
    setTitleBarVisible(false);
    showControls(false);
    doubleTapTip.postDelayed(hideControlsRunnable, durationMs);
  }

  void hideDoubleTapTip() {
    if (doubleTapTip != null) {
      doubleTapTip.setVisibility(View.GONE);
    }
  }

  /**
   * Each branch does its local view work. Every click then reaches notifyClick with the clicked
   * view. The one exception is a tap on the sound wrapper while its icon shows: that forwards the
   * icon instead and returns early.
   */
  View.OnClickListener clickListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      if (view == null) {
        return;
      }
      // A root tap both toggles the controls here and is forwarded to the listeners below.
      if (view.getId() == R.id.root_view) {
        toggleControls();
      } else if (view.getId() == R.id.pause_video) {
      } else if (view.getId() == R.id.replay_btn || view.getId() == R.id.share_layout_replay) {
        if (titleView != null) {
          // After a replay, the title regains its gradient background, which onPlayComplete
          // removed, but stays hidden. The controls, the auto-hide timer and the share layout are
          // cleared.
          titleView.setBackgroundResource(R.drawable.black_desc_gradient);
          ViewUtils.setViewVisibility(titleView, View.GONE);
        }
        ViewUtils.setViewVisibility(moreInfoButton, View.GONE);
        showControls(false);

        scheduleAutoHide(false);
        ViewUtils.setViewVisibility(shareLayout, GONE);
      } else if (view.getId() == R.id.error_retry) {
        ViewUtils.setViewVisibility(retryLayout, View.GONE);
        ViewUtils.setViewVisibility(errorTipLayout, View.GONE);
      } else if (view.getId() == R.id.next_video_close || view.getId() == R.id.next_video_play) {
        if (fadeAnimator != null) {
          fadeAnimator.removeAllListeners();
          fadeAnimator.cancel();
          fadeAnimator = null;
        }
        ViewUtils.setViewVisibility(nextVideoLayout, GONE);
        ViewUtils.setViewVisibility(shareLayout, VISIBLE);
        ViewUtils.setViewVisibility(backButton, VISIBLE);
      } else if (view.getId() == R.id.video_back) {
      } else if (view.getId() == R.id.bitrate_icon) {
        showControls(false);
        ViewUtils.setViewVisibility(coverBackground, View.GONE);
        ViewUtils.setViewVisibility(pauseButton, View.GONE);
        showBitrateChoice();
      } else if (view.getId() == R.id.sound_enable_wrapper) {
        // While the sound icon is visible, listeners receive it as the clicked view instead of the
        // wrapper.
        if (ViewUtils.isVisible(soundEnableImage)) {
          notifyClick(soundEnableImage);
          return;
        }
      }
      notifyClick(view);
    }
  };

  /**
   * Runs 5 s after scheduleAutoHide(true). It hides the controls and fullscreen title, and
   * setBottomBarVisible(false) brings the thin secondary progress bar back.
   */
  private Runnable autoHideRunnable = new Runnable() {
    @Override
    public void run() {
      setBottomBarVisible(false);
      ViewUtils.setViewVisibility(titleView, GONE);
      ViewUtils.setViewVisibility(coverBackground, GONE);
      ViewUtils.setViewVisibility(moreInfoButton, GONE);
      ViewUtils.setViewVisibility(pauseButton, GONE);
      ViewUtils.setViewVisibility(fullscreenTitleLayout, GONE);
    }
  };
  private final Runnable hideControlsRunnable = new Runnable() {
    @Override
    public void run() {
      hideDoubleTapTip();
    }
  };

  /**
   * Hidden views are skipped, so the background must be set after the view is made visible. The
   * old background is cleared before the vector drawable is applied.
   */
  private void setVectorBackground(View view, int resId, Context context) {
    if (view == null || view.getVisibility() == INVISIBLE || view.getVisibility() == GONE) {
      return;
    }
    view.setBackgroundDrawable(null);
    view.setBackgroundDrawable(VectorDrawableCompat.create(context.getResources(), resId, null));
  }

  /**
   * Returns the surface picked in init. applyVideoSize resizes this view.
   */
  public View getPlayerView() {
    return useSurfaceView ? surfaceView : textureView;
  }

  protected int getPlayIcon() {
    return PlayIconProvider.getIconRes(1);
  }

  protected int getPauseIcon() {
    return PlayIconProvider.getIconRes(4);
  }

  /**
   * Walks up the ancestors. The walk stops at the first PagerEnabledSlidingPaneLayout, whose
   * side-slip is switched. An SSViewPager gets intercept type 2 when prohibited and 0 otherwise,
   * and the walk goes on above it. Any other View is just passed through, and a parent that is not
   * a View ends the walk.
   */
  public void setParentSwipeProhibited(View v, boolean intercept) {
    if (v == null) return;
    if (v.getParent() != null && v.getParent() instanceof PagerEnabledSlidingPaneLayout) {
      ((PagerEnabledSlidingPaneLayout) v.getParent()).setProhibitSideslip(intercept);
    } else if (v.getParent() != null && v.getParent() instanceof SSViewPager) {
      ((SSViewPager) v.getParent()).setInterceptType(intercept ? 2 : 0);
      setParentSwipeProhibited((View) v.getParent(), intercept);
    } else if (v.getParent() != null && v.getParent() instanceof View) {
      setParentSwipeProhibited((View) v.getParent(), intercept);
    }
  }

  /**
   * init looks up its views by id in this layout, and many are used without null checks. A
   * subclass overriding this must provide those ids.
   */
  protected int getLayout() {
    return R.layout.mp4_media_layout_v460_loading;
  }

  @Override
  public View getView() {
    return this;
  }
}

/*
 * Shows a video ad on a landing screen: an inline player on top and, below it, a browser fragment
 * that loads the ad's source URL. setupViews creates the player and reads the ad from the
 * launching intent, finishing at once when no ad is present. Otherwise it sizes the video area
 * from the ad's aspect ratio, sets up the player with the ad's display options and starts
 * playback. Host pause, resume and stop are passed on to the player. Clicks on the player's ad
 * areas dismiss the ad panel and report a click, finishing or sliding back reports an exit, and
 * onDestroy clears the stored ad extra.
 */
package com.ss.android.application.article.ad.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.article.ad.jsbridge.AdModelProvider;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.event.landing.LandingAdEvents;
import com.ss.android.application.article.ad.util.AdIntentHelper;
import com.ss.android.application.article.ad.util.AdIntentHelper.AdPlaybackExtra;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.VideoController;
import com.ss.android.application.article.video.VideoLaunchParams;
import com.ss.android.application.article.video.view.VideoControlHelper;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.browser2.BuzzRegistry;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

public class BuzzVideoAdDetailActivity extends AbsSlideBackActivity implements AdModelProvider {

  private static final String logTag = BuzzVideoAdDetailActivity.class.getSimpleName();

  private AdContract adModel;
  private SSImageView imageView;
  ViewGroup videoContainer;
  private ViewGroup fullscreenLayout;
  /**
   * Starts non-null so the field is set before loadAdData replaces it with the extra read from the
   * intent; onDestroy passes whichever value it holds to clearAdExtra.
   */
  private AdPlaybackExtra adPlaybackExtra = new AdPlaybackExtra();

  private VideoController videoPlayer;
  protected AppCore appCore;

  @Override
  protected void setupViews() {
    super.setupViews();
    // The player is created before the ad check, so the lifecycle callbacks and onBackPressed find
    // a non-null player even when the activity finishes early.
    videoPlayer = VideoCenter.getInstance().createPlayerFor(5);
    appCore = AppCore.getInstance();

    // Without an ad, finish() runs; reportAdClose then sees a null adModel and reports nothing.
    if (!loadAdData()) {
      finish();
      return;
    }

    videoContainer = findViewById(R.id.video_container);
    fullscreenLayout = findViewById(R.id.fullscreen_layout);
    imageView = findViewById(R.id.image);

    if (adModel != null) {
      showBrowserFragment();
      bindAd(adModel);
    }
  }

  private void showBrowserFragment() {
    Bundle args = new Bundle();
    BrowserFragment browserFragment =
        (BrowserFragment) BuzzRegistry.INSTANCE.createBrowserFragment(null);
    browserFragment.setArguments(args);
    args.putString("bundle_url", adModel.getSource());
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_container, browserFragment)
        .commit();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.buzz_video_ad_detail_activity;
  }

  /**
   * Returns true only when the extra has a non-empty ad key and a non-null ad. adModel is assigned
   * only on success, so after a failure it stays null.
   */
  public boolean loadAdData() {
    adPlaybackExtra = AdIntentHelper.readAdExtra(this, getIntent());
    if (TextUtils.isEmpty(adPlaybackExtra.adKey)) {
      return false;
    }
    if (adPlaybackExtra.ad == null) {
      return false;
    }

    adModel = adPlaybackExtra.ad;
    return true;
  }

  private void bindAd(AdContract adModel) {
    int width, height;

    width = ViewUtils.getScreenWidth(this);

    // The height follows the video's own width-to-height ratio and falls back to 16:9 when either
    // dimension is zero or negative. On a 1080 px screen the default gives 1080 / 1.777… = 607.5,
    // truncated to 607; a 720x1280 portrait video gives 1080 / 0.5625 = 1920.
    float aspectRatio = (16f / 9f);
    if (adModel.getVideoWidth() > 0 && adModel.getVideoHeight() > 0) {
      aspectRatio = adModel.getVideoWidth() / (float) adModel.getVideoHeight();
    }
    height = (int) (width / aspectRatio);

    ViewUtils.setLayoutSize(videoContainer, width, height);
    // The cover image gets the same size so it covers exactly the video area.
    ViewUtils.setLayoutSize(imageView, width, height);

    imageView.load(adModel.getCoverUrl());
    VideoLaunchParams.Builder paramsBuilder = new VideoLaunchParams.Builder()
        .setContainer(videoContainer)
        .setFullScreenContainer(fullscreenLayout)
        .setPosition(0)
        .setLogInfo("AD", null, "video")
        .setPlayerListener(adPlayerListener)
        .setAutoPlay(true)
        .setClickListener(playerClickListener)
        .setLoop(false)
        .setShowBackButton(true)
        .setStartMuted(false);
    // Continues from the position handed over by the previous screen; zero or less starts from the
    // beginning.
    if (adPlaybackExtra != null && adPlaybackExtra.continuePlayPosition > 0) {
      paramsBuilder.setStartPosition(adPlaybackExtra.continuePlayPosition);
    }

    int showTime = adModel.getShowTime();
    boolean adCloseable = adModel.isCloseable();
    boolean showClock = adModel.isShowClock();
    String cornerText = adModel.getCornerText();
    boolean showIcon = adModel.isShowIcon();
    paramsBuilder.setCloseable(adCloseable)
        .setShowTime(showTime)
        .setShowClock(showClock)
        .setCornerText(cornerText)
        .setShowIcon(showIcon);

    VideoLaunchParams params = paramsBuilder.build();
    videoPlayer.init(this, params);

    videoPlayer.loadAd(adModel, true, false, width, height);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Releases the player only when the activity is finishing; a plain stop keeps it, so onResume
    // can pick it up again.
    if (videoPlayer != null && isFinishing()) {
      videoPlayer.release(true);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (videoPlayer != null) {
      videoPlayer.onHostResume(this);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    Logger.debug(logTag, "onPause");

    if (videoPlayer != null) {
      videoPlayer.onHostPause(this);
    }
  }

  /**
   * Mutes the player while it is hidden. When it is hidden, the container height is reapplied
   * later through post, after a check that the views are still valid, and only if nothing is
   * fullscreen.
   */
  void onPlayerVisibilityChanged(boolean show) {
    if (videoPlayer != null) {
      videoPlayer.setMuted(!show);
    }

    if (!show) {
      videoContainer.post(new Runnable() {

        @Override
        public void run() {
          if (!isViewValid()) {
            return;
          }
          if (!VideoCenter.getInstance().isFullScreen()) {
            adjustContainerHeight(videoContainer.getHeight());
          }
        }
      });
    }
  }

  void adjustContainerHeight(int height) {
    ViewUtils.setLayoutSize(videoContainer, -3, height);
    VideoCenter.getInstance().resize(-3, height, false);
  }

  private VideoController.PlayerListener adPlayerListener = new VideoController.PlayerListener() {
    @Override
    public void onFullscreenChanged(boolean visible) {
      onPlayerVisibilityChanged(visible);
      // Leaving fullscreen keeps the inline video on screen, so its sound stays on.
      if (!visible && videoPlayer != null) {
        videoPlayer.setMuted(false);
      }
    }
  };

  private VideoController.PlayerClickListenerBase playerClickListener =
      new VideoController.PlayerClickListener() {
        @Override
        public void onClick(View view) {
          // The download button and other ad areas are handled the same way, dismissing the panel
          // and reporting a click; only the refer value differs.
          if (VideoControlHelper.isDownloadButton(view.getId())) {
            dismissAdPanel();
            reportAdClick("download_button");
          } else if (VideoControlHelper.isOtherAdArea(view.getId())) {
            dismissAdPanel();
            reportAdClick("other");
          } else if (view.getId() == R.id.video_back) {
            finish();
          }
        }
      };

  void dismissAdPanel() {
    if (adModel == null) {
      return;
    }
    adModel.dismissPanel();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    AdIntentHelper.clearAdExtra(this, adPlaybackExtra);
  }

  void reportAdClick(String refer) {
    if (adModel == null) {
      return;
    }
    LandingAdEvents.reportClickWithRefer(this, adModel, "background_ad", refer);
  }

  @Override
  public AdContract getAdModel() {
    return adModel;
  }

  @Override
  public void onBackPressed() {
    // Back leaves fullscreen first; only from the inline view does it close the activity.
    if (videoPlayer.isFullScreen()) {
      videoPlayer.setFullScreen(false);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void finish() {
    // The exit is reported after super.finish(), and this also covers the early finish in
    // setupViews.
    super.finish();
    reportAdClose();
  }

  @Override
  public void onSlideBackFinish() {
    super.onSlideBackFinish();
    reportAdClose();
  }

  private void reportAdClose() {
    if (adModel != null) {
      LandingAdEvents.reportExit(adModel);
    }
  }
}

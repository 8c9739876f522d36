/*
 * Shows a video ad above a WebView that loads the ad's source page, with a title, a load progress
 * bar and a JavaScript bridge for the page. setupViews creates the player and reads the ad from
 * the intent, finishing when no ad is present. Otherwise it configures the WebView, builds the
 * schema handler once, loads the page, sizes and starts the video, and logs a show_detail event.
 * Links that are not http go to the schema handler. File-chooser requests from the page open a
 * system image picker, and its result returns through onActivityResult. Pause, resume and destroy
 * are passed on to both the player and the handler.
 */
package com.ss.android.application.article.ad.view;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.stats.events.AdStatEvent;
import com.ss.android.application.app.schema.SchemaUrlHandler;
import com.ss.android.application.article.ad.jsbridge.AdInfoUrlHandler;
import com.ss.android.application.article.ad.jsbridge.AdJsHelper;
import com.ss.android.application.article.ad.jsbridge.AdModelProvider;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.util.AdIntentHelper;
import com.ss.android.application.article.ad.util.AdIntentHelper.AdPlaybackExtra;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.VideoController;
import com.ss.android.application.article.video.VideoLaunchParams;
import com.ss.android.application.article.video.view.VideoControlHelper;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.adlog.AdActionLogger;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebSettingsBuilder;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.event.CommonParams;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;

public class VideoAdDetailActivity extends AbsSlideBackActivity implements AdModelProvider {

  final static String logTag = VideoAdDetailActivity.class.getSimpleName();

  private AdContract adModel;
  private TextView titleView;
  private ProgressBar progressBar;
  SSWebView webView;
  private SSImageView imageView;
  ViewGroup videoContainer;
  private ViewGroup fullscreenLayout;
  /**
   * Starts non-null; loadAdData replaces it with the extra read from the intent, and onDestroy
   * passes it to clearAdExtra.
   */
  private AdPlaybackExtra adPlaybackExtra = new AdPlaybackExtra();
  /**
   * Holds the page's pending file-chooser callback from onShowFileChooser until the picker result
   * arrives; it is cleared after each delivery.
   */
  ValueCallback<Uri[]> fileChooserCallback;

  private VideoController videoPlayer;
  protected AppCore appCore;
  /**
   * Created in setupViews only while null, then given lifecycle calls in onResume, onPause and
   * onDestroy.
   */
  protected SchemaUrlHandler schemaHandler;
  /** The results of the page's requests through the schema handler: logged with the page. */
  private final SchemaUrlHandler.RequestCallback webCallback =
      (success, params, type) -> Logger.debug(logTag, "web request " + type + " success " + success);

  @Override
  protected void setupViews() {
    super.setupViews();
    // The player is created before the ad check, so lifecycle callbacks find a non-null player
    // even when the activity finishes early.
    videoPlayer = VideoCenter.getInstance().createPlayerFor(5);
    appCore = AppCore.getInstance();

    // Without an ad the activity finishes before any view, WebView or schema handler is set up, so
    // those fields stay null.
    if (!loadAdData()) {
      finish();
      return;
    }

    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    titleView = (TextView) findViewById(R.id.title);
    webView = (SSWebView) findViewById(R.id.web_view);
    videoContainer = (ViewGroup) findViewById(R.id.video_container);
    fullscreenLayout = (ViewGroup) findViewById(R.id.fullscreen_layout);
    imageView = (SSImageView) findViewById(R.id.image);

    // JavaScript is switched on and both clients are attached before the page load at the end of
    // this method.
    WebSettingsBuilder.with(this).enableJavaScript(true).apply(webView);
    AppCore.getInstance().setupWebView(webView);

    webView.setWebChromeClient(new AdWebChromeClient());
    webView.setWebViewClient(new AdWebViewClient());

    // Built only while absent, so one handler serves the activity. It receives the stat event from
    // createStatEvent and an AdInfoUrlHandler given this activity, which exposes the ad as an
    // AdModelProvider.
    if (schemaHandler == null) {
      schemaHandler = (SchemaUrlHandler) appCore.createSchemaHandler(this, webView, createStatEvent());
      schemaHandler.setCallback(webCallback);
      schemaHandler.addJsBridge(new AdInfoUrlHandler(this));
    }

    // Order: title and page first, then the player, then the show_detail event.
    if (adModel != null) {
      titleView.setText(adModel.getTitle());
      webView.loadUrl(adModel.getSource());
      bindAd(adModel);
      reportShowDetail();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.video_ad_detail_activity;
  }

  /**
   * Returns true only when the extra has a non-empty ad key and a non-null ad; adModel is assigned
   * only on success.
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

    // Falls back to 16:9 unless both video dimensions are positive. On a 1080 px screen: 1080 /
    // 1.777… = 607.5, truncated to 607; a 1280x720 video gives the same 607.
    float aspectRatio = (16f / 9f);
    if (adModel.getVideoWidth() > 0 && adModel.getVideoHeight() > 0) {
      aspectRatio = adModel.getVideoWidth() / (float) adModel.getVideoHeight();
    }
    height = (int) (width / aspectRatio);

    ViewUtils.setLayoutSize(videoContainer, width, height);
    ViewUtils.setLayoutSize(imageView, width, height);

    imageView.placeholder(Integer.valueOf(R.drawable.default_simple_image_holder_listpage))
        .loadUrl(adModel.getCoverUrl());
    VideoLaunchParams.Builder paramsBuilder = new VideoLaunchParams.Builder()
        .setContainer(videoContainer)
        .setFullScreenContainer(fullscreenLayout)
        .setPosition(0)
        .setLogInfo("AD", null, "video")
        .setPlayerListener(playerListener)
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

    videoPlayer.loadAd(adModel, false, false, width, height);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Releases the player only when finishing; a plain stop keeps it for onResume.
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

    // The schema handler is resumed and paused alongside the player.
    if (schemaHandler != null) {
      schemaHandler.onResume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    Logger.debug(logTag, "onPause");

    if (videoPlayer != null) {
      videoPlayer.onHostPause(this);
    }

    if (schemaHandler != null) {
      schemaHandler.onPause();
    }
  }

  void onPlayerVisibilityChanged(boolean show) {
    if (videoPlayer != null) {
      videoPlayer.setMuted(!show);
    }

    // When the player is hidden and nothing is fullscreen, the container height is reapplied later
    // through post, after a check that the views are still valid.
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

  private VideoController.PlayerListener playerListener = new VideoController.PlayerListener() {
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
          // Only the download button reports a click here, as a click_detail tag event; the
          // player's other ad areas trigger nothing.
          if (VideoControlHelper.isDownloadButton(view.getId())) {
            dismissAdPanel();
            reportClickDetail();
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
    // Clears the stored ad extra, then shuts down the schema handler if one was built.
    AdIntentHelper.clearAdExtra(this, adPlaybackExtra);
    if (schemaHandler != null) {
      schemaHandler.onDestroy();
    }
  }

  private void reportShowDetail() {
    if (adModel == null) {
      return;
    }
    AdActionLogger.onAdEvent(adModel.createTagEvent("show_detail"));
  }

  void reportClickDetail() {
    if (adModel == null) {
      return;
    }
    AdActionLogger.onAdEvent(adModel.createTagEvent("click_detail"));
  }

  void setProgressBarVisible(boolean visible) {
    progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Each progress update makes the bar visible again, so a new page load after a finished one
   * shows it once more.
   */
  void updateProgress(int newProgress) {
    setProgressBarVisible(true);
    progressBar.setProgress(newProgress);
  }

  @Override
  public AdContract getAdModel() {
    return adModel;
  }

  private class AdWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Injects the action-log script into every finished page, with this activity as the context.
      AdJsHelper.injectActlogForContext(webView, VideoAdDetailActivity.this);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

      if (Logger.isDebug()) {
        Logger.debug(logTag, "shouldOverrideUrlLoading " + url);
      }
      // Links that isHttpUrl accepts are left to the WebView; returning false lets it load them
      // itself.
      if (AppUtils.isHttpUrl(url)) {
        return false;
      }
      try {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme().toLowerCase();
        if (TextUtils.isEmpty(scheme)) {
          return false;
        }
        // about: URLs are also left to the WebView.
        if ("about".equals(scheme)) {
          return false;
        }

        // Only URIs the schema handler accepts are consumed, and true is returned even when
        // handleUri throws; all others fall through to false so the WebView loads them.
        if (schemaHandler != null && schemaHandler.canHandleUri(uri)) {
          try {
            schemaHandler.handleUri(uri);
          } catch (Exception e) {
            Logger.warn(logTag, "TTAndroidObj handleUri exception: " + e);
          }
          return true;
        }
      } catch (Exception e) {
        Logger.warn("TAG", "view url " + url + " exception: " + e);
      }
      return false;
    }
  }

  private class AdWebChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
      super.onProgressChanged(webView, newProgress);
      updateProgress(newProgress);
      // At 100 the bar is hidden right after updateProgress has shown it.
      if (newProgress >= 100) {
        setProgressBarVisible(false);
      }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(
        WebView webView, ValueCallback<Uri[]> filePathCallback,
        FileChooserParams fileChooserParams) {

      // Returning true tells the WebView the callback will be answered; it is stored here and
      // answered in handleFileChooserResult.
      fileChooserCallback = filePathCallback;
      VideoAdDetailActivity.this.openFileChooser();
      return true;
    }
  }

  /**
   * The source and detail parameters are merged in only when this activity is also a DetailConfig;
   * otherwise the plain AdStatEvent is returned.
   */
  public StatEvent createStatEvent() {
    StatisticEvent event = new AdStatEvent();
    if (this instanceof DetailConfig) {
      DetailConfig config = (DetailConfig) this;
      event.combineEvent(config.getSourceParam(), config.getDetailParams(true));
    }
    return event;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 10000 is the request code of the image chooser
    if (requestCode == 10000
        && fileChooserCallback != null) {
      handleFileChooserResult(requestCode, resultCode, data);
    }
  }

  /**
   * Opens a system chooser for openable images under request code 10000, which onActivityResult
   * matches.
   */
  void openFileChooser() {
    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    i.addCategory(Intent.CATEGORY_OPENABLE);
    i.setType("image/*");
    startActivityForResult(Intent.createChooser(i, "Image Chooser"),
        10000);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
    // Repeats the request-code and callback check, so the method does nothing when called in any
    // other state.
    if (!(requestCode == 10000
        && fileChooserCallback != null)) {
      return;
    }
    // Results stay null when the picker is cancelled or returns no intent, and null is still
    // delivered. With three clip items and no data string the page gets three URIs; when a data
    // string is present, that single URI replaces any clip list.
    Uri[] results = null;
    if (resultCode == RESULT_OK && intent != null) {
      String dataString = intent.getDataString();
      ClipData clipData = intent.getClipData();
      if (clipData != null) {
        results = new Uri[clipData.getItemCount()];
        for (int i = 0; i < clipData.getItemCount(); i++) {
          results[i] = clipData.getItemAt(i).getUri();
        }
      }
      if (dataString != null) {
        results = new Uri[]{Uri.parse(dataString)};
      }
    }
    fileChooserCallback.onReceiveValue(results);
    // Clearing the callback after delivery means a later result with no pending request is
    // ignored.
    fileChooserCallback = null;
  }

  @Override
  public void onBackPressed() {
    // Back goes straight to the base behaviour without first leaving fullscreen.
    super.onBackPressed();
  }
}

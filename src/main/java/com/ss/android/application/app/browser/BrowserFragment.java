/*
 * Hosts a WebView page that loads a URL taken from the fragment arguments, and shows a progress
 * bar, an offline error view and fullscreen custom video views. onCreateView inflates the WebView
 * from a stub. onActivityCreated then reads the arguments, sets up settings, cookies, the schema
 * bridge and both clients, optionally appends common parameters and a font and day-mode fragment,
 * and starts the load. The two WebView clients feed progress, titles, errors and finished pages
 * back into the fragment's shared fields. Links that are not http go first to the bridge handlers
 * and then to app-level scheme openers, while pausing schedules a delayed message that blocks
 * network loads if the page stays paused.
 */
package com.ss.android.application.app.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.browser.offline.OfflineWebViewClient;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppFeatureFlags;
import com.ss.android.application.app.mainpage.MainPageHost;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.app.schema.SchemaUrlHandler;
import com.ss.android.application.app.stats.events.AdStatEvent;
import com.ss.android.application.article.ad.jsbridge.AdJsHelper;
import com.ss.android.application.article.ad.jsbridge.AdModelProvider;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.event.AdEventReporter;
import com.ss.android.application.article.ad.util.MarketLauncher;
import com.ss.android.application.article.detail.ArticleDetailStatusView;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.application.article.detail.DetailStatusView;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.detailaction.ActionData;
import com.ss.android.detailaction.ActionParam;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.PageReleaser;
import com.ss.android.framework.hybird.BaseWebChromeClient;
import com.ss.android.framework.hybird.CityApi;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebSettingsBuilder;
import com.ss.android.framework.hybird.url.UrlFilter;
import com.ss.android.framework.page.BaseActivity;
import com.ss.android.framework.page.BaseFragmentPage;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.setting.InstantViewSettings;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.webview.WebViewHelper;
import com.ss.android.utils.webview.WebViewUtils;

/**
 * The large-image and share callbacks are empty here, and handleMsg receives the messages of the
 * MessageHandler created in onActivityCreated.
 */
public class BrowserFragment extends BaseFragmentPage
    implements LargeImageFragment.LargeImageCallback, MessageHandler.ExtraListener {

  private static final String TAG = "BrowserFragment";
  /**
   * Shared by openFileChooser and onActivityResult so that only the chooser's result is routed to
   * the pending file callback.
   */
  static final int CHOOSE_FILE_REQUEST_CODE = 10000;
  /**
   * Two minutes: how long the page may stay paused before handleMsg blocks network loads.
   */
  private static final int HIDE_EXPIRE_TIME_MILLS = 120000;
  /**
   * Posted in onPause and removed in onResume; handleMsg ignores every other message id.
   */
  private static final int MSG_ID_HIDE_CONTENT_TIMEOUT = 10011;

  /**
   * The URL of the first load after common params and the font fragment are appended; retry
   * reloads it, and onPageFinished clears history when it completes.
   */
  protected String currentUrl;
  public RelativeLayout progressParent;
  public SSImageView customImageView;
  public ProgressBar progressBar;
  FullscreenVideoFrame customViewFrame;
  /**
   * Checked by updateProgress and finishLoading; when false, neither of them changes the bar's
   * visibility.
   */
  private boolean progressVisible = true;
    /**
     * The flag means this fragment will need to change the title
     * if the web page has a title
     */
  boolean useWebViewTitle = false;
  private boolean overrideAcceptLanguage = false;
  private boolean needCommonParams = false;
  boolean customViewEnabled = true;
  private boolean customFragment = false;
  /**
   * Inflated once in onCreateView; its layout is swapped for a plain WebView unless nested
   * scrolling is requested.
   */
  private ViewStub webViewStub;
    /**
     * Whether the webview is loading something; it's false after it is created.
     * It becomes true on onProgressChanged and false again once loading is finished.
     */
  public boolean loading = false;
  private boolean appCacheEnabled = false;
  /**
   * The raw bundle URL before any parameters are appended; a missing argument leaves it as an
   * empty string.
   */
  public String initialUrl = "";
  public boolean active = false;
  /** Whether a host page (a browser channel of the main page) gives the back key to this page first. */
  public boolean handlesBackPress = true;
  public SSWebView webView;
  /**
   * A non-empty value turns on ad log injection for every finished page other than about:blank.
   */
  String adKey = "";
  /**
   * Offered non-http URIs before ttAndroidObj, but only in debug builds, and resumed and paused
   * with the fragment.
   */
  public SchemaUrlHandler heloAndroidObj;
  /**
   * Created in onActivityCreated if still null; it receives non-http URIs from
   * shouldOverrideUrlLoading and follows the fragment's resume, pause and destroy calls.
   */
  public SchemaUrlHandler ttAndroidObj;
  // fullscreen video
  View customView;
  /**
   * Callback for the view currently shown fullscreen; it is told the view is hidden when
   * onHideCustomView removes that view.
   */
  WebChromeClient.CustomViewCallback customViewCallback;
  // error view
  LinearLayout errorLayout;
  ArticleDetailStatusView statusView;
  Context context;
  AppCore appSettings;
  /**
   * The MessageHandler created in onActivityCreated, which runs hideProgressTask and delivers
   * MSG_ID_HIDE_CONTENT_TIMEOUT to handleMsg; it is null before then, which is why onResume and
   * onPause check it.
   */
  private Handler handler;
  private Runnable hideProgressTask;
  /**
   * Released and cleared once in onDestroy if it was set.
   */
  private PageReleaser pageReleaser;
  private BrowserChromeClient chromeClient;
  /**
   * The pending chooser callback set by onShowFileChooser; handleFileChooserResult answers it once
   * and then nulls it.
   */
  ValueCallback<Uri[]> filePathCallback;
  /** Request results of the page's bridge go to the host Activity when it takes them. */
  final SchemaUrlHandler.RequestCallback pageCallback = (success, params, type) -> {
    if (getActivity() instanceof SchemaUrlHandler.RequestCallback) {
      ((SchemaUrlHandler.RequestCallback) getActivity()).onRequestResult(success, params, type);
    }
  };
  /**
   * Retry acts only once the network is back: it reloads currentUrl, clears history after 500 ms
   * so back navigation does not return to the about:blank page loaded on error, and hides the
   * error layout.
   */
  private DetailStatusView.StatusViewCallback statusCallback = new DetailStatusView.StatusViewCallback() {
    @Override public void onRetryClicked() {
      if (webView != null && NetworkUtils.isNetworkAvailable(context)) {
        webView.loadUrl(currentUrl);
        clearHistoryDelayed(500);
        errorLayout.setVisibility(View.GONE);
      }
    }
  };

  /**
   * Host activities that implement this receive webView.canGoBack() after each finished page.
   */
  public interface BackStateListener {
    void onBackStateChanged(boolean canGoBack);
  }

  /**
   * Subclasses may return another layout, but it must still contain every id looked up in
   * onCreateView.
   */
  public int getLayoutResId() {

    return R.layout.browser_fragment;
  }

  /**
   * get information from intent in this method
   *
   * @param url initial url to load
   */
  protected void onInitialUrl(String url) {
  }

  /**
   * get more information from intent in this method
   */
  protected void onBundleArgsRead() {
  }

  /**
   * will be called when bundle args is ready in this method
   */
  protected void onArgsReady() {
  }

  /**
   * Hook called by finishLoading before the loading flag is cleared, after each completed or
   * failed load.
   */
  protected void onLoadingFinished() {
  }

  /**
   * The stub is inflated here, so webView exists before onActivityCreated configures it. With
   * nested_scroll true, the stub keeps its XML layout, and scrollToTop depends on that parent
   * being a NestedScrollView.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(getLayoutResId(), container, false);
    progressBar = (ProgressBar) root.findViewById(R.id.ss_htmlprogessbar);
    customImageView = (SSImageView) root.findViewById(R.id.custom_img_view);
    progressParent = (RelativeLayout) root.findViewById(R.id.custom_progress_parent);
    progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);

    boolean nestedScroll = false;
    if (getArguments() != null) {
      nestedScroll = getArguments().getBoolean("nested_scroll", false);
    }
    webViewStub = (ViewStub) root.findViewById(R.id.vs_webview);
    if (!nestedScroll) {
      webViewStub.setLayoutResource(R.layout.only_webview);
    }

    webView = (SSWebView) webViewStub.inflate();
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    WebViewHelper.impressionView(true);

    customViewFrame = (FullscreenVideoFrame) root.findViewById(R.id.customview_layout);
    // Closing the frame goes through the chrome client, so the callback and the navigation bar are
    // restored the same way as when the page hides the view.
    customViewFrame.setListener(() -> hideCustomView());
    statusView = (ArticleDetailStatusView) root.findViewById(R.id.error_view);
    errorLayout = (LinearLayout) root.findViewById(R.id.error_layout);

    return root;
  }

  /**
   * Does nothing until onActivityCreated has created the chrome client.
   */
  private void hideCustomView() {
    if (chromeClient != null) {
      this.chromeClient.onHideCustomView();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    this.handler = new MessageHandler(this);
    hideProgressTask = new Runnable() {
      @Override
      public void run() {
        finishLoading();
      }
    };

    this.context = getActivity();
    this.appSettings = AppCore.getInstance();
    this.customViewEnabled = appSettings.isCustomViewEnabled();
    String url = "";
    String referer = null;
    Bundle args = getArguments();
    this.customFragment = false;
    boolean noHwAcceleration = false;
    if (args != null) {
      noHwAcceleration = args.getBoolean("bundle_no_hw_acceleration", false);
      this.appCacheEnabled = args.getBoolean("bundle_enable_app_cache", false);
      // A missing bundle_url becomes an empty string, so the hooks below never receive null.
      this.initialUrl = url = args.getString("bundle_url");
      if (url == null) {
        this.initialUrl = url = "";
      }
      // The hooks run after the URL is read but before referer, the title flag, customFragment,
      // the language and common-params flags and adKey are read, so they still see the old values
      // of those fields.
      onInitialUrl(initialUrl);
      onBundleArgsRead();
      onArgsReady();
      referer = args.getString("referer");
      this.useWebViewTitle = args.getBoolean("bundle_user_webview_title", false);
      this.customFragment = args.getBoolean("allows_custom_fragment", false);
      this.overrideAcceptLanguage = args.getBoolean("override_accrpt_language");
      this.needCommonParams = args.getBoolean("need_common_params");
      adKey = args.getString("extra_ad_key", "");
    }
    // Hardware acceleration is turned off if either the argument or the app setting asks for it.
    if (!noHwAcceleration) {
      noHwAcceleration = appSettings.isNoHwAcceleration();
    }
    // CookieManager failures are ignored so the page still loads.
    try {
      CookieManager.getInstance().setAcceptCookie(true);
    } catch (Exception e) {
    }
    WebSettingsBuilder.with(getActivity())
        .setHardwareAccelerated(!noHwAcceleration)
        .apply(webView);

    appSettings.setupWebView(webView);

    // A bridge that was already assigned is kept rather than replaced.
    if (ttAndroidObj == null) {
      ttAndroidObj = (SchemaUrlHandler) appSettings.createSchemaHandler(context, webView, createEventParams());
      ttAndroidObj.setCallback(pageCallback);
      ttAndroidObj.setEventParams(getEventParamHelper());
    }
    webView.setWebViewClient(new BrowserWebViewClient());
    chromeClient = new BrowserChromeClient();
    webView.setWebChromeClient(chromeClient);
    // bundle_load_no_cache wins over bundle_enable_app_cache; otherwise the app-cache flag chooses
    // cache-first loading over the default mode.
    if (args != null && args.getBoolean("bundle_load_no_cache", false)) {
      webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    } else {
      webView.getSettings().setCacheMode(appCacheEnabled ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.setNestedScrollingEnabled(true);
    }

    statusView.setStatusViewCallback(statusCallback);

    if (customFragment || this.needCommonParams) {
      url = addCommonParams(url);
      if (customFragment == true) {
        int fontSize = AppData.inst().getFontSize();
        String fontSizeName;
        // Maps 1 to s, 2 to l and 3 to xl; 0 and any other value give m.
        if (fontSize == 1) {
          fontSizeName = "s";
        } else if (fontSize == 2) {
          fontSizeName = "l";
        } else if (fontSize == 3) {
          fontSizeName = "xl";
        } else {
          fontSizeName = "m";
        }
        InstantViewSettings.getInstance();
        int dayMode = 1;
        StringBuilder sb = new StringBuilder(url);
        if (url != null && url.indexOf('#') > 0) {
          sb.append("&");
        } else {
          sb.append("#");
        }
        url = sb.append("tt_font=").append(fontSizeName).append("&tt_daymode=").append(dayMode)
            .append("&device_plaform=android").toString();
      }
    }
    currentUrl = url;

    // When offline, the error view is shown, but the load below is still attempted.
    if (!NetworkUtils.isNetworkAvailable(context)) {
      errorLayout.setVisibility(View.VISIBLE);
      statusView.showError();
    }

    // The first load initialises cookies and passes clearHistory false, because onPageFinished
    // clears history once currentUrl completes.
    loadUrl(url, webView, referer, true, this.overrideAcceptLanguage, false);
  }

  public boolean isErrorVisible() {
    return this.errorLayout.getVisibility() == View.VISIBLE;
  }

  /**
   * Subclasses can override this to force or suppress the common parameters.
   */
  protected boolean isCommonParamsNeeded() {
    return needCommonParams;
  }

  private String addCommonParams(String url) {
    if (isCommonParamsNeeded()) {
      return BaseApiClient.appendCommonParams(url);
    }
    return url;
  }

  /**
   * Does nothing for a null WebView; with clearHistory true, history is cleared one second after
   * the load starts.
   */
  public void loadUrl(String url, WebView webview, String referer, boolean initCookie,
      boolean overrideAcceptLanguage, boolean clearHistory) {
    if (webview != null) {
      AppFeatureFlags.loadUrl(url, webview, referer, initCookie, overrideAcceptLanguage);
      if (clearHistory) {
        clearHistoryDelayed(1000);
      }
    }
  }

  /**
   * The clear is posted on the WebView's own queue, and it is skipped if the WebView does not
   * exist yet.
   */
  void clearHistoryDelayed(int delayMillis) {
    if (webView == null) {
      return;
    }
    webView.postDelayed(new Runnable() {
      @Override
      public void run() {
        clearHistory();
      }
    }, delayMillis);
  }

  void clearHistory() {
    if (webView != null) {
      webView.clearHistory();
    }
  }

  /**
   * Every result goes to the chrome client first; only the chooser request code with a pending
   * callback reaches handleFileChooserResult.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (chromeClient != null) {
      chromeClient.onActivityResult(requestCode, resultCode, data);
    }
    if (requestCode == CHOOSE_FILE_REQUEST_CODE
        && filePathCallback != null) {
      handleFileChooserResult(requestCode, resultCode, data);
    }
  }
  /**
   * The picked image comes back through onActivityResult under CHOOSE_FILE_REQUEST_CODE.
   */
  void openFileChooser() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("image/*");
    startActivityForResult(Intent.createChooser(intent, "Image Chooser"), CHOOSE_FILE_REQUEST_CODE);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != CHOOSE_FILE_REQUEST_CODE ||
        filePathCallback == null) {
      return;
    }
    Uri[] results = null;
    if (resultCode == Activity.RESULT_OK) {
      if (data == null) {
        //nothing selected
      } else {
        String dataString = data.getDataString();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
          results = new Uri[clipData.getItemCount()];
          for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            results[i] = item.getUri();
          }
        }

        if (dataString != null) {
          results = new Uri[]{Uri.parse(dataString)};
        }
      }
    }
    filePathCallback.onReceiveValue(results);
    filePathCallback = null;
  }
  /**
   * Writes progress, the page title and fullscreen state into the enclosing fragment.
   */
  class BrowserChromeClient extends BaseWebChromeClient {
    BrowserChromeClient() {
      super(BrowserFragment.this);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      BrowserFragment.this.updateProgress(newProgress);
      // At 100 the bar hides after 500 ms, unless more progress arrives first, because
      // updateProgress removes the pending task.
      if (newProgress >= 100) {
        scheduleProgressHide();
      }
    }

    @Override
    public void onCloseWindow(WebView window) {
      // A standalone activity closes with the page, while a MainPageHost activity is kept.
      if (!(getActivity() instanceof MainPageHost)) {
        getActivity().finish();
      }
      super.onCloseWindow(window);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
      FragmentActivity hostActivity = getActivity();
      // Only a BrowserActivity host takes the page title, and only when bundle_user_webview_title
      // was set.
      if (useWebViewTitle && getActivity() != null && !StringUtils.isEmpty(title)
          && hostActivity instanceof BrowserActivity) {
        ((BrowserActivity) hostActivity).setTitle(title);
      }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
      // When custom views are disabled, the request returns without touching the callback.
      if (!customViewEnabled) return;
      // A second request while a view is shown is refused at once through its own callback.
      if (customView != null) {
        callback.onCustomViewHidden();
        return;
      }
      if (BrowserFragment.this.getActivity() != null && BrowserFragment.this.getActivity() instanceof BrowserActivity) {
        ((BrowserActivity)BrowserFragment.this.getActivity()).hideNavigationBar();
      }
      // Stores the callback, adds the view to the frame, shows it and gives it focus;
      // onHideCustomView undoes these steps.
      customViewCallback = callback;
      customViewFrame.addView(view);
      customView = view;
      customViewFrame.setVisibility(View.VISIBLE);
      customViewFrame.requestFocus();
    }

    @Override
    public void onHideCustomView() {
      // With no view shown, only the stored callback is dropped.
      if (customView == null) {
        customViewCallback = null;
        return;
      }

      if (BrowserFragment.this.getActivity() != null && BrowserFragment.this.getActivity() instanceof BrowserActivity) {
        ((BrowserActivity)BrowserFragment.this.getActivity()).showNavigationBar();
      }
      if (null != customViewFrame) {
        customViewFrame.setVisibility(View.GONE);
        customViewFrame.removeView(customView);
      }

      customView = null;
      customViewCallback.onCustomViewHidden();
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
      if (Logger.isDebug()) {
        Logger.debug(TAG, message + " -- line " + lineNumber);
      }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
      BrowserFragment.this.filePathCallback = filePathCallback;
      BrowserFragment.this.openFileChooser();
      return true;
    }
  }

  /**
   * Handles link clicks, load errors and page completion on top of the offline base client, whose
   * own callbacks run first for history, start and finish.
   */
  public class BrowserWebViewClient extends OfflineWebViewClient {
    @Override
    public void onLoadResource(WebView webView, String url) {
      if (Logger.isDebug() && !AppUtils.isHttpUrl(url)) {
        Logger.debug(TAG, "onLoadResource " + url);
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView v, String url) {
      if (Logger.isDebug()) {
        Logger.debug(TAG, "shouldOverrideUrlLoading " + url);
      }

      if (AppUtils.isHttpUrl(url)) {
        try {
          Uri uri = Uri.parse(url);
          // This is a prefix check on the lowercased host, and a match is opened through
          // MarketLauncher instead of the WebView.
          if (uri.getHost() != null && uri.getHost().toLowerCase().startsWith("play.google.com")) {
            return MarketLauncher.openUrlInBrowser(getActivity(), url);
          }
        } catch (Exception e) {
        }

        // Returning false lets the WebView load the http(s) URL itself.
        return false;
      } else {
        try {
          Uri uri = Uri.parse(url);
          String scheme = uri.getScheme().toLowerCase();
          if (TextUtils.isEmpty(scheme)) {
            return false;
          }

          // about: pages, such as the about:blank loaded on error, stay in the WebView.
          if ("about".equals(scheme)) {
            return false;
          }
          if (AppConfig.IS_DEBUG && heloAndroidObj != null) {
            try {
              if (heloAndroidObj.handleUri(uri)) {
                return true;
              }
            } catch (Exception e) {
              Logger.error(TAG, "HeloAndroidObj handleUri exception: " + e);
            }
          }

          if (ttAndroidObj != null) {
            try {
              if (ttAndroidObj.handleUri(uri)) {
                return true;
              }
            } catch (Exception e) {
              Logger.error(TAG, "TTAndroidObj handleUri exception: " + e);
            }
          }

          if (appSettings.interceptUrl(url)) {
            return true;
          }

          // sslocal and localsdk URLs are rewritten before the openers see them.
          if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) {
            url = AdsAppBaseActivity.convertSchemaUrl(url);
          }

          boolean openWithBrowser = false;
          try {
            openWithBrowser = AdsAppBaseActivity.openSchemaUrl(getActivity(), url);
            if(!openWithBrowser) {
              openWithBrowser = MarketLauncher.openUrl(getActivity(), url);
            }
            // A deeplink report is sent only when an opener handled the URL and the activity
            // supplies an ad model.
            if(openWithBrowser) {
              AdContract adModel = null;
              if(getActivity() != null) {
                adModel = ((AdModelProvider) getActivity()).getAdModel();
              }
              if(adModel != null) {
                AdEventReporter.reportDeeplink(adModel, true);
              }
            }
          } catch (Exception e) {
            Logger.error("TAG", "action view " + url + " exception: " + e);
          }
          // An exception from the openers leaves this false, so the WebView loads the URL itself.
          return openWithBrowser;
        } catch (Exception ex) {
          Logger.error("TAG", "view url " + url + " exception: " + ex);
        }
      }

      return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      scheduleProgressHide();
      if(null != webView) {
        webView.loadUrl("about:blank");
      }

      errorLayout.setVisibility(View.VISIBLE);
      statusView.showError();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
      if(Logger.isDebug()) {
        Logger.info(TAG, "doUpdateVisitedHistory " + view.getUrl() + " " + url + " " + isReload);
      }

      super.doUpdateVisitedHistory(view, url, isReload);
      // Each history change is logged through AppFeatureFlags under this class's tag.
      BrowserFragment.reportEvent(view, "updateHistory");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      if(Logger.isDebug()) {
        Logger.info(TAG, "onPageFinished " + url);
        Logger.verbose("Cookies", "Cookies = " + CookieManager.getInstance().getCookie(url));
      }

      super.onPageFinished(view, url);

      // Back state is pushed after every finished page, including about:blank.
      if (getActivity() instanceof BackStateListener) {
        ((BackStateListener) getActivity()).onBackStateChanged(view.canGoBack());
      }

      // The ad log script is injected only on ad pages, marked by a non-empty adKey.
      if (!url.equals("about:blank") && !TextUtils.isEmpty(adKey)) {
        AdJsHelper.injectActlogForContext(view, getContext());
      }
      // clear history once the initial url has finished loading
      if (url.equals(currentUrl)) {
        // The URL must match currentUrl exactly, and posting with zero delay runs the clear after
        // this callback returns.
        clearHistoryDelayed(0);
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      if(Logger.isDebug()) {
        Logger.info(TAG, "onPageStarted " + url);
      }
    }
  }

  /**
   * Only custom fragments get the browser background colour, which is reapplied on every resume.
   */
  void updateBackground() {
    InstantViewSettings.getInstance();
    if (!customFragment) {
      return;
    }
    this.webView.setBackgroundColor(
            ContextCompat.getColor(context, R.color.browser_fragment_bg));
  }

  /**
   * Sets loading and cancels any pending hide, so progress arriving after 100 keeps the bar
   * visible; loading is set even when the bar is missing or disabled.
   */
  void updateProgress(int newProgress) {
    loading = true;
    if (progressBar == null || !progressVisible) {
      return;
    }
    progressBar.setProgress(newProgress);
    handler.removeCallbacks(hideProgressTask);
    if (progressBar.getVisibility() == View.VISIBLE) {
      return;
    }

    progressBar.setVisibility(View.VISIBLE);
  }

  /**
   * Runs through hideProgressTask 500 ms after a completion or an error; the hook and the flag
   * reset happen even when the bar is already hidden or disabled.
   */
  public void finishLoading() {
    onLoadingFinished();
    loading = false;
    if (progressBar == null || progressBar.getVisibility() != View.VISIBLE || !progressVisible) {
      return;
    }

    progressBar.setVisibility(View.GONE);
  }

  /**
   * Restarting the delay means only the last of several quick completions hides the bar; does
   * nothing before onActivityCreated creates the task.
   */
  void scheduleProgressHide() {
    if (hideProgressTask != null) {
      handler.removeCallbacks(hideProgressTask);
      handler.postDelayed(hideProgressTask, 500);
    }
  }

  /**
   * Undoes onPause: it allows network loads again and cancels the pending block message, then
   * resumes the WebView, refreshes the background and resumes both bridges.
   */
  @Override public void onResume() {
    if (webView != null) {
      webView.getSettings().setBlockNetworkLoads(false);
      if (handler != null) {
        handler.removeMessages(MSG_ID_HIDE_CONTENT_TIMEOUT);
      }
    }
    super.onResume();
    WebViewUtils.resume(webView);
    updateBackground();
    if (this.ttAndroidObj != null) {
      this.ttAndroidObj.onResume();
    }

    if (this.heloAndroidObj != null) {
      this.heloAndroidObj.onResume();
    }
  }

  /**
   * The two-minute block message is not posted when the activity is finishing or UrlFilter marks
   * currentUrl as special.
   */
  @Override public void onPause() {
    super.onPause();
    Activity activity = getActivity();
    WebViewUtils.pause(webView);
    CityApi.pauseWebView(getActivity(), webView);
    if (handler != null && activity != null && !activity.isFinishing() && !UrlFilter.isSpecialUrl(currentUrl)) {
      handler.sendEmptyMessageDelayed(MSG_ID_HIDE_CONTENT_TIMEOUT, HIDE_EXPIRE_TIME_MILLS);
    }

    if (this.ttAndroidObj != null) {
      this.ttAndroidObj.onPause();
    }

    if (this.heloAndroidObj != null) {
      this.heloAndroidObj.onPause();
    }
  }

  /**
   * The main bridge is destroyed before the WebView is destroyed through CityApi.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (pageReleaser != null) {
      pageReleaser.release();
      pageReleaser = null;
    }

    if (this.ttAndroidObj != null) {
      this.ttAndroidObj.onDestroy();
    }

    CityApi.destroyWebView(webView);
  }

  /**
   * Acts only if the page is still not resumed when the timeout arrives; the WebView then stops
   * network loads until onResume, and errors from the settings are ignored.
   */
  @Override public void handleMsg(Message msg) {
    if (msg.what != MSG_ID_HIDE_CONTENT_TIMEOUT || isPageResumed() || webView == null) {
      return;
    }
    try{
      webView.getSettings().setBlockNetworkLoads(true);
    }catch (Exception e){
    }
  }

  /**
   * Acts as a stop/reload toggle using the loading flag that updateProgress sets and finishLoading
   * clears.
   */
  public void stopOrReload() {
    if (loading) {
      webView.stopLoading();
    } else {
      webView.reload();
    }
  }

  /**
   * true always reloads and jumps to the top; false stops or reloads depending on loading.
   */
  public void refresh(boolean result) {
    if(result) {
      webView.reload();
      scrollToTop();
    } else {
      stopOrReload();
    }
  }

  /**
   * Scrolls only when the WebView sits in a NestedScrollView, as it does in the nested_scroll
   * layout.
   */
  private void scrollToTop() {
    if (webView.getParent() instanceof NestedScrollView) {
      ((NestedScrollView) webView.getParent()).fullScroll(NestedScrollView.FOCUS_UP);
    }
  }

  static void reportEvent(WebView webView, String eventName) {
    AppFeatureFlags.logEvent(webView, TAG, eventName);
  }

  /** Resumed and not hidden. */
  public boolean isPageActive() {
    return isResumed() && !isHidden();
  }

  /**
   * Closes a large-image overlay first, then steps back in WebView history; false lets the host
   * handle back. Because history is cleared once the first URL finishes, that page returns false.
   */
  public boolean onBackPressed() {
    if (LargeImageFragment.dismissFragment(getFragmentManager())) {
      return true;
    } else if (webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return false;
  }

  /**
   * Builds an ad statistics event, merged with source and detail params when the activity is a
   * DetailConfig; the bridge receives it on creation and again in refreshWebView.
   */
  public StatEvent createEventParams() {
    FragmentActivity activity = getActivity();

    StatisticEvent event = new AdStatEvent();
    if (activity instanceof DetailConfig) {
      DetailConfig eventSource = (DetailConfig) activity;
      event.combineEvent(eventSource.getSourceParam(), eventSource.getDetailParams(true));
    }
    return event;
  }
  @Override public void onPictureClicked() {

  }

  @Override
  public void onShare(ActionData actionData, ActionParam actionParam) {
  }

  /**
   * Redraws the WebView and hands the bridge newly built event params.
   */
  public void refreshWebView() {
    if (webView != null) {
      webView.invalidate();
    }
    if (ttAndroidObj != null) {
      ttAndroidObj.refreshParams(createEventParams());
    }
  }

  public SchemaUrlHandler getTtAndroidObj(){
    return ttAndroidObj;
  }
}

/*
 * Hosts one BrowserFragment inside a slide-back activity and configures it from Intent extras.
 * setupViews resolves the URL, adds a WhatsApp-install flag, reads display and ad options, and
 * passes them to a new fragment as arguments; an invalid URL finishes the activity instead. The
 * fragment is held only through a weak reference, so every later web action (back navigation,
 * reload, copy link, open in external browser) first checks that the fragment and its view are
 * still valid. Finishing the task root relaunches the app, and the ad extra read during setup is
 * released in onDestroy.
 */
package com.ss.android.application.app.browser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.article.ad.jsbridge.AdModelProvider;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.util.AdIntentHelper;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.application.article.share.ShareChannel;
import com.ss.android.application.article.share.ShareProxyActivity;
import com.ss.android.application.article.share.WhatsAppShare;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.UrlBuilder;
import com.ss.android.utils.clipboard.ClipboardUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

/**
 * Acts as the fragment's back-state listener, so the close-all button follows the web view's
 * history, and supplies the ad model and page statistics to callers.
 */
public class BrowserActivity extends AbsSlideBackActivity implements BrowserFragment.BackStateListener,
        AdModelProvider, DetailConfig {

    /**
     * Starts empty and is replaced in setupViews by the intent's "title" extra, or "" when that
     * extra is missing or empty.
     */
    protected String title;
    protected SSImageView moreButton;
    protected String extJson;
    /**
     * Weak so the activity does not keep a removed fragment alive; readers must handle a null
     * get().
     */
    protected WeakReference<BrowserFragment> browserFragmentRef;
    private SSImageView closeAllButton;

    private CityViewEvent pageParam;
    private SourceParamEvent sourceParam;
    AppCore appCore;
    /**
     * Defaults to true, so back steps through web history; an intent extra of false makes back
     * leave the activity at once.
     */
    private boolean preventBackEvent = true;
    private AdContract adInfo;
    private AdIntentHelper.AdPlaybackExtra adResult;

    public BrowserActivity() {
        title = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the status bar setup, so a portrait-only request applies as the activity is
        // created.
        applyRequestedOrientation();
        setStatusBarColor(getResources().getColor(R.color.white));
        StatusBarUtils.setupStatusBar(this);
    }

    private void applyRequestedOrientation() {
        final Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("bundle_only_portrait", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Needs appCore, which is assigned in setupViews before this factory is called; subclasses can
     * override it to supply another fragment type.
     */
    protected BrowserFragment createBrowserFragment() {
        return appCore.newBrowserFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    @Override
    protected void setupViews() {
        String url = null;
        moreButton = findViewById(R.id.top_more_title);
        boolean userWebviewTitle = false;
        boolean noHwAcceleration = false;
        String referer = null;
        boolean showWhiteBackBtn = false;
        String trackUrl = null;
        boolean hideMoreButton = false;
        boolean hideNavigationBar = false;
        boolean allowsCustomFragment = false;
        boolean overrideAcceptingLanguage = false;
        boolean commonParamsNeeded = false;
        String extraAdKey = "";
        String pageName = null;
        View backTransparent = findViewById(R.id.back_transparent);
        backTransparent.setOnClickListener(clickListener);
        // Must be set here, before createBrowserFragment runs further down.
        appCore = AppCore.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            // With use_param set, only the "url" extra is used. Otherwise the intent's data URI
            // wins and the extra is the fallback.
            if (intent.getBooleanExtra("use_param", false)) {
                url = intent.getStringExtra("url");
            } else {
                url = intent.getDataString();
                if (url == null) {
                    url = intent.getStringExtra("url");
                }
            }
            if (intent.getBooleanExtra("BUNDLE_DISABLE_SLIDE_BACK", false)) {
                setSlideEnabled(false);
            }
            // Adds is_install_whatsapp=1 or 0 according to whether WhatsApp is installed, so the
            // page can adapt its share options.
            url = appendWhatsappFlag(url);
            userWebviewTitle = intent.getBooleanExtra("bundle_user_webview_title", false);
            noHwAcceleration = intent.getBooleanExtra("bundle_no_hw_acceleration", false);
            referer = intent.getStringExtra("referer");
            trackUrl = intent.getStringExtra("webview_track_key");
            hideMoreButton = intent.getBooleanExtra("hide_more_button", false);
            hideNavigationBar = intent.getBooleanExtra("hide_navigation_bar", false);
            showWhiteBackBtn = intent.getBooleanExtra("show_white_back_btn", false);
            allowsCustomFragment = intent.getBooleanExtra("allows_custom_fragment", false);
            overrideAcceptingLanguage = intent.getBooleanExtra("override_accrpt_language", false);
            commonParamsNeeded = intent.getBooleanExtra("need_common_params", false);
            extJson = intent.getStringExtra("ext_json");
            String bgColor = intent.getStringExtra("status_bar_color");
            pageName = intent.getStringExtra("page_name");
            // The default here is true, so back keeps walking web history unless the caller passes
            // false.
            preventBackEvent = intent.getBooleanExtra("prevent_back_event", true);
            if (!TextUtils.isEmpty(bgColor)) {
                statusBarHelper.setColor(bgColor);
            }
            extraAdKey = intent.getStringExtra("extra_ad_key");
            // Fills adResult and adInfo; the boolean result is not used here.
            initAdData();
        }

        super.setupViews();
        // Read after super.setupViews() because titleView is used right after it.
        String intentTitle = intent != null ? intent.getStringExtra("title") : null;
        if (StringUtils.isEmpty(intentTitle)) {
            intentTitle = "";
        }
        title = intentTitle;
        titleView.setText(intentTitle);

        if (hideMoreButton) {
            ViewUtils.setVisibility(moreButton, View.INVISIBLE);
        }

        if (hideNavigationBar) {
            hideNavigationBar();
        }
        moreButton.setOnClickListener(clickListener);

        // An invalid URL ends the activity, and the return also skips the listener setup for the
        // back and close-all buttons below.
        if (!AppUtils.isValidUrl(url)) {
            finish();
            return;
        } else {
            if (showWhiteBackBtn) {
                ViewUtils.setVisibility(backTransparent, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(backTransparent, View.GONE);
            }

            BrowserFragment browserFragment;
            // Optional values go in only when they are non-empty, so the fragment sees a missing
            // key rather than an empty string.
            Bundle extras = new Bundle();
            extras.putString("bundle_url", url);
            extras.putBoolean("bundle_user_webview_title", userWebviewTitle);
            extras.putBoolean("allows_custom_fragment", allowsCustomFragment);
            extras.putBoolean("override_accrpt_language", overrideAcceptingLanguage);
            if (!StringUtils.isEmpty(trackUrl)) {
                extras.putString("webview_track_key", trackUrl);
            }
            if (!StringUtils.isEmpty(referer)) {
                extras.putString("referer", referer);
            }
            if (noHwAcceleration) {
                extras.putBoolean("bundle_no_hw_acceleration", noHwAcceleration);
            }

            // Copied only when the intent has the key, so the fragment can tell an explicit false
            // from an absent option.
            if (intent != null && intent.hasExtra("bundle_load_no_cache")) {
                extras.putBoolean("bundle_load_no_cache", intent.getBooleanExtra("bundle_load_no_cache", false));
            }

            if (!StringUtils.isEmpty(pageName)) {
                extras.putString("page_name", pageName);
            }

            if (!StringUtils.isEmpty(extraAdKey)) {
                extras.putString("extra_ad_key", extraAdKey);
            }

            extras.putBoolean("need_common_params", commonParamsNeeded);

            // The commit adds the fragment asynchronously, so getWebView can return null until the
            // fragment's view exists.
            browserFragment = createBrowserFragment();
            browserFragmentRef = new WeakReference<>(browserFragment);
            browserFragment.setArguments(extras);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.browser_fragment, browserFragment);
            ft.commit();
        }

        backButton.setOnClickListener(clickListener);
        closeAllButton = findViewById(R.id.close_all_webpage);
        closeAllButton.setOnClickListener(clickListener);
    }

    /**
     * Returns true only when the intent carries a non-empty ad key; adInfo may still be null for
     * callers of getAdModel.
     */
    public boolean initAdData() {
        adResult = AdIntentHelper.readAdExtra(this, getIntent());
        adInfo = adResult.ad;
        return !TextUtils.isEmpty(adResult.adKey);
    }

    /**
     * The more button opens a popup menu, and any failure to build it is swallowed. Both back
     * views go through onBackPressed, so web history is honoured. The close-all button bypasses
     * history, and other ids are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int i = v.getId();
            if (i == R.id.top_more_title) {
                try {
                    PopupMenu popupMenu = new PopupMenu(BrowserActivity.this, moreButton);
                    popupMenu.inflate(R.menu.browser_more);
                    popupMenu.setOnMenuItemClickListener(menuItemListener);
                    popupMenu.show();
                } catch (Throwable e) {
                }
                return;
            }
            if (i != R.id.back && i != R.id.back_transparent) {
                if (i == R.id.close_all_webpage) {
                    BrowserActivity.this.closeAllPages();
                }
                return;
            }
            onBackPressed();
        }
    };

    /**
     * Always returns true so the menu treats the click as handled, even when no web view is
     * available and nothing happens.
     */
    PopupMenu.OnMenuItemClickListener menuItemListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            WebView view = getWebView();
            if (view == null) {
                return true;
            }
            final int id = menuItem.getItemId();
            // Uses the web view's current URL, which can differ from the URL first loaded after
            // the page navigates.
            final String url = view.getUrl();
            if (id == R.id.openwithbrowser) {
                openInBrowser(url);
            } else if (id == R.id.copylink) {
                copyLink(url);
            } else if (id == R.id.refresh) {
                reloadWebView();
            }
            return true;
        }
    };

    /**
     * Delegates to stopOrReload, so a page that is still loading is stopped rather than reloaded.
     */
    void reloadWebView() {
        BrowserFragment browserFragment = browserFragmentRef != null ? browserFragmentRef.get() : null;
        if (browserFragment != null && browserFragment.isViewValid()) {
            browserFragment.stopOrReload();
        }
    }
    /**
     * Hands the URL to any app that handles ACTION_VIEW; if no app can, the exception is printed
     * and ignored.
     */
    void openInBrowser(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void copyLink(final String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The cache is keyed by the full URL, so each page is shortened at most once while its
        // entry remains in the cache.
        final String link = ShareProxyActivity.linkCache.get(url);
        if (TextUtils.isEmpty(link)) {
            // On success the short link is cached and copied; on failure the original URL is
            // copied, so the user always gets a link.
            ShareChannel.shortenLink(this, url, new ShareChannel.ShortenCallback() {
                @Override
                public void onSuccess(String shortLink) {
                    ShareProxyActivity.linkCache.put(url, shortLink);
                    copyOnMainThread(shortLink);
                }

                @Override
                public void onFailure() {
                    copyOnMainThread(url);
                }
            });
        } else {
            copyOnMainThread(link);
        }
    }

    /**
     * The shorten callback may arrive off the main thread, so the copy and its toast are posted to
     * the main looper in that case.
     */
    void copyOnMainThread(final String text) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            copyToClipboard(text);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    copyToClipboard(text);
                }
            });
        }
    }

    void copyToClipboard(String text) {
        ClipboardUtils.copyText(BrowserActivity.this, "", text);
        showToast(R.string.copied);
    }

    void showToast(int resId) {
        ViewUtils.showToast(this, resId);
    }

    /**
     * Returns null when the fragment was collected or its view is not valid, and every caller
     * checks for that.
     */
    protected WebView getWebView() {
        BrowserFragment browserFragment = browserFragmentRef != null ? browserFragmentRef.get() : null;
        return browserFragment != null && browserFragment.isViewValid() ? browserFragment.webView : null;
    }

    /**
     * Calls the superclass back handling directly, skipping this class's web-history step, so the
     * whole browser closes.
     */
    @Override
    protected void closeAllPages() {
        super.onBackPressed();
    }

    /**
     * Always reports RESULT_OK. When this activity is the task root, the app's launch intent is
     * started with quick_launch and the event params, so the user is not left with an empty task.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent());
        super.finish();

        Intent intent = null;
        if (isTaskRoot()) {
            intent = AppUtils.getLaunchIntent(this, AppConfig.APP_ID_STRING);
        }

        if (intent != null) {
            intent.putExtra("quick_launch", true);
            EventParamUtils.putParams(intent, this);
            startActivity(intent);
        }
    }

    /**
     * Steps back in the page only when the web view has history and back events are prevented;
     * otherwise normal back handling closes the activity.
     */
    @Override
    public void onBackPressed() {
        WebView webView = getWebView();
        if (webView != null && webView.canGoBack()
                && preventBackEvent) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected void showNavigationBar() {
        if (navigationBar != null) {
            navigationBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNavigationBar() {
        if (navigationBar != null) {
            navigationBar.setVisibility(View.GONE);
        }
    }

    /**
     * Created lazily once with view name "Browser" and reused afterwards; the argument has no
     * effect here.
     */
    @Override
    public StatEvent getPageParam(boolean needAddReadTimeDuration) {
        if (pageParam == null) {
            pageParam = new CityViewEvent();
            pageParam.mView = "Browser";
        }
        return pageParam;
    }

    /**
     * Built once from extJson on first call, so changes to extJson after that are not reflected.
     */
    @Override
    public StatEvent getSourceParam() {
        if (sourceParam == null) {
            sourceParam = new SourceParamEvent();
            sourceParam.combineJsonObject(extJson);
        }
        return sourceParam;
    }

    private String appendWhatsappFlag(String url) {
        UrlBuilder urlBuilder = new UrlBuilder(url);
        boolean whatsAppFlag = WhatsAppShare.isWhatsAppInstalled(getBaseContext());
        urlBuilder.addParam("is_install_whatsapp", whatsAppFlag ? 1 : 0);
        return urlBuilder.toString();
    }

    /**
     * Shows the close-all button only while the page can go back, since closing everything differs
     * from a single back only then; debug builds leave it unchanged.
     */
    @Override
    public void onBackStateChanged(boolean canGoBack) {
        if (!AppConfig.IS_DEBUG) {
            ViewUtils.setVisibility(closeAllButton, canGoBack ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Releases the ad extra read in initAdData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdIntentHelper.clearAdExtra(this, adResult);
    }

    /**
     * Null until initAdData has run, or when the intent carried no ad.
     */
    @Override
    public AdContract getAdModel() {
        return adInfo;
    }
}

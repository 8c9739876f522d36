/*
 * Prepares WebView-related state on whatever thread calls run. It records the launch time in
 * LaunchTracker, creates the CookieSyncManager and bridges cookies on KITKAT and below. It then
 * starts the feed prefetch in release builds, initializes StartupPreloader in every build, and
 * initializes the platform named "line" when AccountManager reports platforms enabled.
 */
package com.ss.android.article.pagenewark.init;

import android.app.Application;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.feed.ArticleFeedLoader;
import com.ss.android.application.social.account.AccountManager;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.application.app.core.init.StartupState;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;
import com.ss.android.framework.retrofit.NetSettings;
import com.ss.android.framework.startup.preload.StartupPreloader;
import com.ss.android.launch.LaunchTracker;
import com.ss.android.network.WebKitCookieHandler;

import java.net.CookieHandler;

public class WebViewInitTask implements ModuleInitializer {

    @Override
    public void run(Application application) {
        LaunchTracker.INSTANCE.setLaunchTime(StartupState.launchTime);
        // CookieSyncManager.createInstance has to run before any CookieSyncManager.getInstance
        // call; the platform throws IllegalStateException otherwise.
        CookieSyncManager.createInstance(BaseApplication.getInstance());
        // Applies to API 19 and below only; CoreInitTask sets up the same bridge above 19.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            initCookies();
        }
        {
            // The feed prefetch is skipped in debug, while StartupPreloader.init runs in every
            // build.
            if (!AppConfig.IS_DEBUG) {
                ArticleFeedLoader.prefetchInBackground(application);
            }
            StartupPreloader.init();
        }
        if (AccountManager.getInstance().isPlatformEnabled()) {
            AccountManager.getInstance().initPlatform(application, "line");
        }
    }

    private void initCookies() {
        // The bridge is installed only for SDK type 0, and any Throwable from CookieManager is
        // swallowed so that run still completes.
        if (NetSettings.getSdkType() == 0) {
            try {
                final CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                CookieHandler.setDefault(new WebKitCookieHandler(cookieManager));
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void onEvent(String event) {
    }
}

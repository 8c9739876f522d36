/*
 * Sets up core app services at startup without blocking the caller. run posts initAllTasks to the
 * async pool, and initAllTasks posts further runnables for app startup, routing and categories,
 * config and account warm-up, and the legacy and preload steps. These go to two different pools,
 * so nothing here fixes the order in which they run. AppConfig.IS_DEBUG switches several branches:
 * debug builds skip category, article and legacy init, and instead notify the launch callback and
 * schedule preloading. The WebView-to-java.net cookie bridge is set up here only above KITKAT,
 * while WebViewInitTask covers KITKAT and below.
 */
package com.ss.android.article.pagenewark.init;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.browser.offline.OfflineBrowser;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.init.ArticleInit;
import com.ss.android.application.app.core.init.CoreInitHelper;
import com.ss.android.application.app.core.init.LegacyInit;
import com.ss.android.application.app.core.util.CrashReportInit;
import com.ss.android.application.app.schema.SchemaRouteHandler;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.share.base.ShareConfig;
import com.ss.android.application.article.video.network.TtvNetClientDelegate;
import com.ss.android.application.social.impl.ShareHelper;
import com.ss.android.application.startup.AppInitializer;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.navigation.AppConfigManager;
import com.ss.android.article.pagenewark.navigation.AppStartup;
import com.ss.android.article.pagenewark.navigation.LaunchCallback;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;
import com.ss.android.buzz.BuzzModelConfig;
import com.ss.android.buzz.arouter.BuzzRouter;
import com.ss.android.buzz.arouter.handler.PrimaryRouteHandler;
import com.ss.android.buzz.arouter.handler.SecondaryRouteHandler;
import com.ss.android.buzz.config.BuzzConfigLoader;
import com.ss.android.buzz.language.LanguageSettingsHolder;
import com.ss.android.buzz.publish.dynamicfeature.UGCDynamicFeatureHelper;
import com.ss.android.buzz.share.LuckyDrawHolder;
import com.ss.android.common.util.PreLoadScheduler;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.adlog.AdActionLogger;
import com.ss.android.framework.page.AbsApplication;
import com.ss.android.framework.retrofit.NetSettings;
import com.ss.android.i18n.cache.I18nCache;
import com.ss.android.network.WebKitCookieHandler;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.ttvideo.wrapper.EngineConfig;

import java.net.CookieHandler;

public class CoreInitTask implements ModuleInitializer {

    @Override
    public void run(final Application application) {
        // Returns at once; the caller's thread does none of the init work below.
        ThreadPools.runAsync(() -> initAllTasks(application));
    }

    /**
     * Only the image loader, engine config, share state and dynamic-feature check run inline here.
     * The init* calls each post their work to a pool; the legacy and preload steps do so only in
     * some build types.
     */
    private void initAllTasks(final Application application) {
        // Each of these five calls only posts a runnable (or, for legacy and preload, may post
        // nothing), so they return quickly and their bodies can run in parallel with each other.
        initCoreAsync(application);
        initCoreTasks(application);
        initBackgroundTasks(application);
        initLegacyTasks(application);
        initPreloadTasks(application);
        // These steps run on the async thread that executes initAllTasks, right after the five
        // posts above. They can therefore overlap with the posted runnables rather than wait for
        // them.
        ImageLoaderServiceManager.init();
        EngineConfig.INSTANCE.init(application);
        EngineConfig.INSTANCE.init(application);
        // The request delegate is set only after EngineConfig.init and only when the network
        // option is enabled; otherwise no delegate is set here.
        if (NetSettings.getInstance().isNetworkOptionEnabled()) {
            EngineConfig.INSTANCE.setRequestDelegate(new TtvNetClientDelegate());
        }
        ShareHelper.refreshShareState();
        UGCDynamicFeatureHelper.INSTANCE.checkAndInstall();
    }

    private void initCoreAsync(final Application application) {
        // AppInitializer setup goes to the async pool, a different pool from the runBackground
        // tasks below.
        ThreadPools.runAsync(() -> {
            initAppStartup(application);
        });
    }

    private static void initAppStartup(Application application) {
        // The callback is a static field and is assigned before init runs, so init sees AppStartup
        // rather than whatever value the field held before.
        AppInitializer.callback = new AppStartup();
        AppInitializer.init(application);
    }

    private void initCoreTasks(final Application application) {
        ThreadPools.runBackground(new Runnable() {

            @Override
            public void run() {
                // Global AppCompat switch that lets vector drawables referenced through resources
                // be inflated on older platforms; it affects all later inflation in the process.
                AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

                BuzzRouter.INSTANCE.getRouter().register(new SchemaRouteHandler());
                BuzzRouter.Holder.INSTANCE.getRouter().register(new PrimaryRouteHandler());
                BuzzRouter.Holder.INSTANCE.getRouter().register(new SecondaryRouteHandler());

                // Release builds initialize categories. Debug builds skip that and instead call
                // onReady on the launch callback, if one is set.
                if (!AppConfig.IS_DEBUG) {
                    CategoryManager.init(application);
                } else {
                    LaunchCallback callback = AppConfigManager.getInstance().getLaunchCallback();
                    if (callback != null) {
                        callback.onReady();
                    }
                }

                // String.valueOf turns the numeric user id into text, so an id of 0 is passed as
                // "0" rather than as an empty value.
                I18nCache.getInstance().setAccountId(String.valueOf(AccountSession.getInstance().getUserId()));
                OfflineBrowser.init(application);
            }
        });
    }

    private void initBackgroundTasks(final Application application) {
        ThreadPools.runBackground(new Runnable() {

            @Override
            public void run() {

                // ArticleInit runs only outside debug, the same split as the category branch in
                // initCoreTasks.
                if (!AppConfig.IS_DEBUG) {
                    ArticleInit.init();
                }

                // The results of these getters are discarded, so the only effect of the calls is
                // to make each holder produce its value here, on the background thread.
                BuzzModelConfig.INSTANCE.getApkShareEnableInterval();
                BuzzConfigLoader.INSTANCE.load();

                LuckyDrawHolder.INSTANCE.getAccessor();

                ShareConfig.getInstance().ugcConfig.getValue();

                LanguageSettingsHolder.Companion.getSelectLanguageModel();

                // getAll makes the named preferences file load on this thread; the returned map is
                // not kept.
                ArticleApplication.getInstance().getSharedPreferences("appsflyer-data", AbsApplication.MODE_PRIVATE).getAll();

                // AppCore is attached to the application before CoreInitHelper.init and before its
                // bootHelper is started. New steps should keep this order.
                AppCore.getInstance().attach(ArticleApplication.getInstance());
                CoreInitHelper.init();
                AppCore.getInstance().bootHelper.start(ArticleApplication.getInstance());

                // The cookie bridge is set up here only above KITKAT (API 19), and WebViewInitTask
                // sets it up only at 19 and below, so the two checks split devices without
                // overlap.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    initCookies();
                }
                CrashReportInit.initCrashReporting();
                DisplaySettings.getInstance().preInit();
                // The device id is attached to crash reports under the key DID only when it is
                // non-null and non-empty.
                if (!TextUtils.isEmpty(AdActionLogger.getDeviceId())) {
                    Crashlytics.setString("DID", AdActionLogger.getDeviceId());
                }
            }
        });
    }

    private void initLegacyTasks(final Application application) {
        // Legacy init is posted only in release builds; in debug nothing is scheduled.
        if (!AppConfig.IS_DEBUG) {
            ThreadPools.runAsync(new Runnable() {

                @Override
                public void run() {
                    LegacyInit.init();
                }
            });
        }
    }

    private void initPreloadTasks(final Application application) {
        // This is the reverse of the legacy step: preloading is posted only when IS_DEBUG is true.
        if (AppConfig.IS_DEBUG) {
            ThreadPools.runBackground(() -> schedulePreload(application));
        }
    }

    private static void schedulePreload(final Application application) {
        PreLoadScheduler.schedule(application, false);
    }

    void initCookies() {
        // The bridge is installed only when the network SDK type is 0. Any Throwable from
        // CookieManager, such as when no WebView can be loaded, is swallowed, and startup
        // continues without the bridge.
        if (NetSettings.getSdkType() == 0) {
            try {
                final CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Makes a WebKitCookieHandler that wraps the shared CookieManager the process-wide
                // default CookieHandler for java.net connections.
                CookieHandler.setDefault(new WebKitCookieHandler(cookieManager));
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void onEvent(String event) {
    }
}

/*
 * Does the first stage of app setup when init runs. It fills static holders with the application,
 * app id, version and an activity provider, and stamps several start times. It then starts
 * logging, statistics, locale, push, networking and image services in a fixed order. Other code
 * reads these statics later; for example, MonitorInitializer measures from
 * StartupClock.appStartTime, so this initializer has to run before it. Tags are ignored.
 */
package com.ss.android.article.pagenewark.init2;

import android.app.Application;

import com.jalnelin.sdk.PushSdkHelper;
import com.ss.android.application.app.core.init.InitTimer;
import com.ss.android.application.app.core.init.StartupState;
import com.ss.android.application.app.core.util.slardar.alog.AlogInit;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.startup.StartupClock;
import com.ss.android.article.pagenewark.navigation.AppNameImageInitializer;
import com.ss.android.article.pagenewark.navigation.ImageLoaderInitTask;
import com.ss.android.article.pagenewark.navigation.ImageServiceRegistrar;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;
import com.ss.android.buzz.activity.CurrentActivityProvider;
import com.ss.android.buzz.provider.ActivityProviderHolder;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.image.manager.ImageDownloadHelper;
import com.ss.android.framework.image.service.ImageServiceHolder;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.locale.setup.LocaleInit;
import com.ss.android.framework.retrofit.NetworkInitializer;
import com.ss.android.framework.statistic.setup.StatisticInit;
import com.ss.android.launch.LaunchTracker;
import com.ss.android.uilib.base.page.ArticleRecycleViewBase;

public class SdkInitializer implements ModuleInitializer {

    @Override
    public void onTag(final String tag) {
        //DO nothing.
    }

    @Override
    public void init(final Application application) {
        AppContextHolder.application = application;
        AppContextHolder.appId = AppConfig.APP_ID_STRING;
        AppContextHolder.updateVersionCode = AppConfig.UPDATE_VERSION_CODE;
        // Each timestamp comes from its own currentTimeMillis call, so InitTimer, StartupState and
        // the recycle view base can differ by a few milliseconds.
        InitTimer.startTime = System.currentTimeMillis();
        StartupState.launchTime = System.currentTimeMillis();

        ArticleRecycleViewBase.sharedDuration = System.currentTimeMillis();
        AlogInit.initAlog(application);
        StatisticInit.init(application);
        LocaleInit.init();
        ActivityProviderHolder.provider = new CurrentActivityProvider();
        // One reading is taken and reused for all three LaunchTracker marks, so create, attach and
        // ready record the same instant. Because it is read after the logging, statistics and
        // locale setup, it comes later than the timestamps above.
        StartupClock.appStartTime = System.currentTimeMillis();
        LaunchTracker.getInstance().markAppCreate(StartupClock.appStartTime);
        LaunchTracker.getInstance().markAppAttach(StartupClock.appStartTime);
        LaunchTracker.getInstance().markAppReady(StartupClock.appStartTime);
        PushSdkHelper.initPushSdk(application);

        NetworkInitializer.init(application);
        initImageService(application);
    }

    /**
     * Only assigns the init hook, the service registrar and the download listener to static fields
     * of the image classes; no image is loaded here.
     */
    private void initImageService(Application application) {
        // Image Load Service
        ImageLoaderServiceManager.initHook = new ImageLoaderInitTask();
        ImageServiceHolder.registrar = new ImageServiceRegistrar();
        ImageDownloadHelper.downloadListener = new AppNameImageInitializer();
    }
}

/*
 * Sets up the network stack: init passes the work to a thread pool, and initOnce, synchronized on
 * the class, initialises the framework and TTNetManager. Only when the new SDK is enabled does
 * initOnce go on to configure TTNet with ApiClientFactories objects and install the
 * RetrofitInterceptors lists. initialized becomes true only after that whole sequence.
 */
package com.ss.android.framework.retrofit;

import android.app.Application;

import com.bytedance.ttnet_wrapper.TTNetManager;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.framework.finder.FrameworkInitializer;
import com.ss.android.network.threadpool.ThreadPools;

public class NetworkInitializer {
    public static boolean initialized;

    public static void init(Application application) {
        // A quick early exit. Two callers can both pass it, so the repeated check inside the
        // synchronized initOnce is what stops a double setup.
        if (initialized) return;
        ThreadPools.execute(() -> {
            initInBackground();
        });
    }

    private static void initInBackground() {
        initOnce();
    }

    public synchronized static void initOnce() {
        if (initialized) return;
        FrameworkInitializer.init(ArticleApplication.getInstance());
        TTNetManager.init(ArticleApplication.getInstance());
        // Returning here leaves initialized false, so each later init call runs the framework and
        // TTNetManager setup again.
        if (!NetSettings.getInstance().isNewSdkEnabled()) {
            return;
        }
        warmUp();
        // isSupported always returns true, so the config is enabled whenever this point is
        // reached.
        TTNetManager.getInstance().getConfig().setEnabled(ApiClientFactories.isSupported());
        TTNetManager.getInstance().getConfig().setParams(ApiClientFactories.createHttpClientConfig());
        TTNetManager.getInstance().getConfig().setStatisticsHandler(ApiClientFactories.createStatisticsHandler());
        TTNetManager.getInstance().getConfig().setMarker(ApiClientFactories.createDefaultHandler());
        TTNetManager.getInstance().getConfig().setListener(ApiClientFactories.createApiClientCallbackToken());
        TTNetManager.getInstance().getConfig().setCallback(ApiClientFactories.createApiClientTypeToken());
        TTNetManager.getInstance().getConfig().init(ArticleApplication.getInstance());
        TTNetManager.getInstance().getInterceptorUpdater().update(RetrofitInterceptors.defaultInterceptors(),
                RetrofitInterceptors.ttnetInterceptors());

        initialized = true;
    }

    public static void warmUp(){
        new NetworkWarmup();
    }
}

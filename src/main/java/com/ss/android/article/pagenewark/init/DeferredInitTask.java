/*
 * Startup step that does a little work at once and defers the rest. run initializes registry
 * settings and schedules contact upload, the cricket notification and channel-data reading on the
 * main handler 7000 ms later. It also fires a health ping on the shared executor, turns I18nCache
 * off and counts one more app launch. Because the deferred block is posted to the main handler,
 * the contact calls, the notification and the APK read all happen on the main thread.
 */
package com.ss.android.article.pagenewark.init;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.service.locator.ServiceLocator;
import com.ss.android.agilelogger.AgileLog;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;
import com.ss.android.buzz.BuzzModelConfig;
import com.ss.android.buzz.browser2.BuzzRegistry;
import com.ss.android.buzz.dynamic.ICricketService;
import com.ss.android.buzz.event.Events;
import com.ss.android.buzz.util.ContactLoader;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.env.ApiConfigProvider;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.i18n.apkinjector.impl.v2.ApkSignatureV2Injector;
import com.ss.android.i18n.cache.I18nCache;
import com.ss.android.network.NetworkClient;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.ApiConfig;

public class DeferredInitTask implements ModuleInitializer {

    @Override
    public void run(Application application) {
        BuzzRegistry.INSTANCE.getSettings().init(application);
        // The delay is in milliseconds, so the deferred block runs about seven seconds after run
        // returns.
        ThreadPools.getMainHandler().postDelayed(() -> initDeferredRuntime(application), 7000);
        pingHealthAsync();
        I18nCache.getInstance().setEnabled(false);
        // Read-modify-write of the stored launch counter: a stored value of 4 becomes 5.
        BuzzModelConfig.INSTANCE.getBuzzAppLaunchTime().setValue(BuzzModelConfig.INSTANCE.getBuzzAppLaunchTime().getValue() + 1);
    }

    private void initDeferredRuntime(Application application) {
        // The first-time upload is attempted before the retry of earlier uploads, and both receive
        // the same context, client and API config.
        ContactLoader.INSTANCE.uploadContactIfNeeded(AppContextHolder.context,
                NetworkClient.getInstance(),
                ApiConfigProvider.get());
        ContactLoader.INSTANCE.retryUploadContacts(AppContextHolder.context,
                NetworkClient.getInstance(),
                ApiConfigProvider.get());

        initCricketNotification();
        // Reads injected channel data from the installed APK at getPackageCodePath. A null or
        // empty result only logs and sends no event.
        String channelInfo = new ApkSignatureV2Injector().readChannelData(application.getPackageCodePath());
        if (!TextUtils.isEmpty(channelInfo)) {
            AgileLog.d("source_hook_info", "read inject info suc");
            StatisticManager.log(new Events.SourceHookInfo(channelInfo));
        } else {
            AgileLog.d("source_hook_info", "inject info is empty");
        }
    }

    private void initCricketNotification() {
        // The service lookup is skipped entirely when the config flag is off. When the flag is on,
        // any Exception from the lookup or from showing the notification is swallowed.
        if (!BuzzModelConfig.INSTANCE.getCricketNotificationEnable().getValue()) {
            return;
        }
        try {
            ServiceLocator.get(ICricketService.class).tryToShowCricketNotification();
        } catch (Exception ignore) {
        }
    }

    private void pingHealthAsync() {
        // The ping runs on the shared executor, not on the main handler, so it does not wait for
        // the 7000 ms delay.
        ThreadPools.EXECUTOR.execute(DeferredInitTask::sendHealthPing);
    }

    private static void sendHealthPing() {
        try {
            ApiConfig apiConfig = ApiConfigProvider.get();
            // The URL is the API host with health/ping appended as an already-encoded path. The
            // response is ignored, and any Throwable, including a malformed host, is dropped.
            NetworkClient.getInstance()
                    .get(
                            Uri.parse(apiConfig.getApiHost())
                                    .buildUpon()
                                    .appendEncodedPath("health/ping")
                                    .toString());
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onEvent(String event) {
    }
}

/*
 * Runs the post-launch jobs once per task object, triggered by whichever comes first: the 7000 ms
 * timer set in run or a bootFinished event. Both paths go through runBootTasks, which posts to the
 * main handler and checks the initialized flag there, so the body runs only once even when both
 * fire. In the main process, the body registers background and foreground hooks for cache-clean
 * jobs and pending-ad reporting, schedules job, alarm, heartbeat and sync work, clears video
 * download files on a background thread and registers cache directories. Secondary processes only
 * mark init completed and stop.
 */
package com.ss.android.article.pagenewark.init;

import android.app.Application;
import android.text.TextUtils;

import com.jalnelin.account.SyncAdapterUtils;
import com.jalnelin.alarm.clock.AlarmPushConfig;
import com.jalnelin.event.AppActiveEventSender;
import com.jalnelin.heartbeat.GcmHeartBeatHelper;
import com.jalnelin.job.AlarmJobManager;
import com.jalnelin.job.JobManager;
import com.jalnelin.sdk.PushSdkHelper;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.AppFeatureFlags;
import com.ss.android.application.app.core.util.slardar.monitor.SlardarMonitor;
import com.ss.android.application.app.lockscreen.LockscreenSettings;
import com.ss.android.application.app.notify.strategy.NotifyStrategyManager;
import com.ss.android.application.article.ad.event.AdEvents;
import com.ss.android.application.article.video.download.VideoDownloadUtils;
import com.ss.android.application.social.SocialFileUtils;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.application.app.core.init.StartupState;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;
import com.ss.android.article.ugc.paths.UgcPaths;
import com.ss.android.framework.finder.AppEnvironment;
import com.ss.android.framework.env.EventManager;
import com.ss.android.framework.page.AppForegroundMonitor;
import com.ss.android.framework.retrofit.NetSettings;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.usage.CacheCleanService;
import com.ss.android.host.HostInitializer;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.JsonUtils;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.launch.PostLaunchHelper;

import org.json.JSONObject;

public class PostLaunchTask implements ModuleInitializer {

    /**
     * Read and written only inside runnables posted to the main handler, so every access happens
     * on one thread and no lock is needed.
     */
    boolean initialized = false;

    @Override
    public void run(final Application application) {
        // The state listener is registered immediately, ahead of the delayed boot tasks.
        SlardarMonitor.registerStateListener();
        // Fallback trigger: if no bootFinished event has arrived after 7000 ms, the boot tasks
        // start anyway.
        ThreadPools.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runBootTasks(application);
            }
        }, 7000);
    }

    @Override
    public void onEvent(String event) {
        // TextUtils.equals accepts null, so a null event simply does nothing.
        if (TextUtils.equals(event, "bootFinished")) {
            // onEvent receives no Application, so the application singleton is passed instead.
            runBootTasks(ArticleApplication.getInstance());
        }
    }

    public void runBootTasks(final Application application) {
        // The body always runs on the main thread, whichever thread called runBootTasks.
        ThreadPools.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                // When both triggers fire, the second runnable returns here. For example, a
                // bootFinished event at 3 s runs the body, and the timer at 7 s does nothing.
                if (initialized) {
                    return;
                }
                initialized = true;
                // Completion is marked before the process check, so secondary processes still
                // record that init is completed.
                StartupState.markInitCompleted();

                if (AppEnvironment.isSecondaryProcess()) {
                    return;
                }

                // Clean-cache jobs are scheduled when the app goes to the background and cancelled
                // when it returns, so they stay pending only while the app is in the background.
                AppForegroundMonitor.getInstance().addListener(new AppForegroundMonitor.Listener() {
                    @Override
                    public void onEnterBackground(String pageName) {
                        ThreadPools.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                JobManager.getInstance(application).scheduleCleanCacheJob();
                                JobManager.getInstance(application).scheduleIdleCleanCacheJob();
                                // Each move to the background also flushes any stored
                                // package-install list as an ad event.
                                reportPendingAd(application);
                            }
                        });
                    }

                    @Override
                    public void onEnterForeground(String pageName) {
                        ThreadPools.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                JobManager.getInstance(application).cancelCleanCacheJob();
                                JobManager.getInstance(application).cancelIdleCleanCacheJob();
                            }
                        });
                    }
                });

                final AppCore appCore = AppCore.getInstance();

                LockscreenSettings.init(application);

                // The launch time is recorded before the active event is sent.
                AppActiveEventSender.markAppLaunchTime(StartupState.launchTime);
                AppActiveEventSender.sendAppActiveEvent(application, "From App Launch");

                JobManager.getInstance(application).scheduleJobs();
                AlarmJobManager.getInstance().scheduleJobs();

                GcmHeartBeatHelper.startJob(application);

                // The event manager is disabled first and then given the app id from AppCore.
                EventManager.getInstance(application).setEnabled(false);
                EventManager.getInstance(application).getConfig().setAppId(appCore.getAppId());

                SyncAdapterUtils.initSyncWakeJob(application);

                PushSdkHelper.initPushSdkSettings(application);

                // HostInitializer runs only outside the domestic region, as RegionChecker reports
                // it.
                if (!RegionChecker.isDomesticRegion()) {
                    HostInitializer.getInstance().init(application);
                }

                NotifyStrategyManager.getInstance().refresh();

                // Deleting video temp files, cache and downloads is done on a background thread,
                // so the main thread does not block on that disk work.
                ThreadPools.runBackground(new Runnable() {

                    @Override
                    public void run() {
                        VideoDownloadUtils.clearTempFiles();
                        VideoDownloadUtils.clearCache();
                        VideoDownloadUtils.clearDownloads();
                    }
                });

                AlarmPushConfig.getInstance().uploadAlarmTriggerTime(application);

                clearCaches(application);

                // PostLaunchHelper runs last, after the cache directories are registered.
                PostLaunchHelper.run(application);
            }
        });
    }

    void clearCaches(Application application) {
        // Hands each directory path to CacheCleanService. The concatenated entries below append to
        // the File's path, so a cache dir of /x/cache gives /x/cache/WebView.
        CacheCleanService.register(SocialFileUtils.getSocialDir(application, false).getPath());
        CacheCleanService.register(AppFeatureFlags.getCacheDir(application).getPath());
        CacheCleanService.register(AppFeatureFlags.getDataDir(application).getPath());
        CacheCleanService.register(AppFeatureFlags.getCacheDir(application, "metab-cache").getPath());
        CacheCleanService.register(application.getCacheDir() + "/WebView");
        CacheCleanService.register(application.getCacheDir() + "/tbcache");
        CacheCleanService.register(application.getCacheDir() + "/music");
        CacheCleanService.register(application.getCacheDir() + "/upload");
        // ssVideoDir is registered only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(UgcPaths.ssVideoDir)) {
            CacheCleanService.register(UgcPaths.ssVideoDir);
        }
    }


    void reportPendingAd(Application application) {
        // Sends the stored list as one PackageFoundEvent and then sets it to an empty string, so
        // the same list is not reported on the next background entry. A null or empty value sends
        // nothing.
        String jsonStr = NetSettings.getInstance().packageInstallCheckList.getValue();

        // The lock is the setting object itself, held while the value is checked, logged and
        // cleared.
        synchronized (NetSettings.getInstance().packageInstallCheckList) {
            if (!StringUtils.isEmpty(jsonStr)) {
                JSONObject json = JsonUtils.toJsonObject(jsonStr);
                StatisticManager.log(application, new AdEvents.PackageFoundEvent(json));
                NetSettings.getInstance().packageInstallCheckList.setValue("");
            }
        }
    }
}

/*
 * Tracks app foreground and background transitions and per-activity stay time from activity
 * lifecycle callbacks. A resume cancels any pending exit message. If it is the first resume since
 * the app was last counted as gone, it reports AppEnter and stamps resumeTime. A pause reports the
 * stay for that activity and queues an exit message delayed 800 ms. If no resume cancels that
 * message, reportPageExit marks the app as backgrounded and logs AppExit and SwitchToBackground
 * with the foreground duration, so switching activities within 800 ms never counts as leaving.
 * Every callback ignores activities for which AdActionLogger.shouldSkip is true.
 */
package com.ss.android.article.pagenewark.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.init.ActivityInitializer;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.event.Events;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.adlog.AdActionLogger;
import com.ss.android.framework.page.AppForegroundMonitor;
import com.ss.android.framework.statistic.StatisticActivityMonitor;
import com.ss.android.framework.statistic.events.CommonEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.utils.CrashReporter;
import com.ss.lifecycle.ActivityHooks;

public class PageStayTracker implements Application.ActivityLifecycleCallbacks, MessageHandler.ExtraListener {

    /**
     * The what value of the delayed exit message; handleMsg acts only on this id.
     */
    private final int exitMessageId = 100;
    private final long exitDelayMillis = 800;
    /**
     * Messages sent through this handler come back through handleMsg.
     */
    private Handler handler = new MessageHandler(this);
    /**
     * Keyed by the activity's hashCode as a string. The value is elapsedRealtime at resume, and
     * the entry is removed on pause.
     */
    protected androidx.collection.ArrayMap<String, Long> activityStartTimes = new androidx.collection.ArrayMap<>();
    /**
     * True until the first resume, and set true again once an exit is reported; it decides whether
     * a resume counts as entering the app.
     */
    private boolean firstResume = true;
    /**
     * Set on pause and cleared on resume; a queued exit is reported only if this is still true
     * when the message is handled.
     */
    private boolean paused = true;
    /**
     * elapsedRealtime of the resume that entered the app, reset to 0 when the exit is reported.
     */
    private long resumeTime = 0L;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (AdActionLogger.shouldSkip(activity)) {
            return;
        }
        new ActivityInitializer(activity).run();
        AdActionLogger.trackCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (AdActionLogger.shouldSkip(activity)) {
            return;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (AdActionLogger.shouldSkip(activity)) {
            return;
        }
        // Cancels the exit queued by the preceding pause, so an activity switch inside 800 ms
        // leaves firstResume false and logs no AppExit.
        handler.removeMessages(exitMessageId);
        paused = false;
        boolean reportEnter = firstResume;
        firstResume = false;
        if (reportEnter) {
            String pageName = "";
            if (activity != null) {
                pageName = activity.getClass().getSimpleName();
            }
            AppForegroundMonitor.getInstance().onAppStateChanged(false, pageName);
            // elapsedRealtime is monotonic, so stay times are unaffected by wall-clock changes.
            resumeTime = SystemClock.elapsedRealtime();
            CommonEvents.AppEnter enterEvent = new CommonEvents.AppEnter();
            enterEvent.mEnterPage = pageName;
            StatisticManager.log(activity, enterEvent);
        }
        try {
            if (activity != null) {
                String hashCode = String.valueOf(activity.hashCode());
                // Each resume overwrites the start time for that activity, so a page stay counts
                // from its most recent resume.
                activityStartTimes.put(hashCode, SystemClock.elapsedRealtime());
            }
        } catch (Exception e) {
        }

        AppCore.getInstance().onActivityResumed(activity);

        try {
            AdActionLogger.trackResume(activity);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (AdActionLogger.shouldSkip(activity)) {
            return;
        }
        AppCore.getInstance().onActivityPaused(activity);
        paused = true;
        Message msg = handler.obtainMessage(exitMessageId);
        // The paused activity's simple class name travels with the message, so the exit event
        // names the last page shown.
        msg.obj = activity != null ? activity.getClass().getSimpleName() : "";
        handler.sendMessageDelayed(msg, exitDelayMillis);

        try {
            if (activity != null) {
                String hashCode = String.valueOf(activity.hashCode());
                Long start = activityStartTimes.get(hashCode);
                // A missing start time becomes 0, which reportPageStay treats as nothing to
                // report.
                reportPageStay(start != null ? start : 0, activity.getClass().getSimpleName());
                activityStartTimes.remove(hashCode);
            }
        } catch (Exception e) {
        }

        try {
            // Failures from trackPause go to CrashReporter, while failures from trackResume above
            // are dropped.
            AdActionLogger.trackPause(activity);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (AdActionLogger.shouldSkip(activity)) {
            return;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (AdActionLogger.shouldSkip(activity)) {
            return;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (AdActionLogger.shouldSkip(activity)) {
            return;
        }
        ActivityHooks.onActivityDestroyed(activity);
        StatisticActivityMonitor.getInstance().onActivityDestroyed(activity);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == exitMessageId) {
            reportPageExit((String) msg.obj);
        }
    }

    private void reportPageExit(final String pageName) {
        // Returns if an exit was already reported (firstResume true) or if a resume happened after
        // the pause (paused false).
        if (firstResume || !paused) {
            return;
        }
        // Makes the next resume report AppEnter again.
        firstResume = true;

        AppForegroundMonitor.getInstance().onAppStateChanged(true, pageName);

        final long stayStart = resumeTime;
        resumeTime = 0;
        CommonEvents.AppExit exitEvent = new CommonEvents.AppExit();
        exitEvent.mExitPage = pageName;
        // Milliseconds are converted to seconds as a double, and the 800 ms delay is included. For
        // example, a resume at 10000, a pause at 41700 and a message handled at 42500 give 32.5.
        exitEvent.mStayTime = (SystemClock.elapsedRealtime() - stayStart) / 1000d;
        StatisticManager.log(ArticleApplication.getInstance(), exitEvent);
        Events.SwitchToBackground switchToBackground = new Events.SwitchToBackground(exitEvent.mExitPage,
                exitEvent.mStayTime);
        StatisticManager.log(ArticleApplication.getInstance(), switchToBackground);
    }

    private void reportPageStay(long start, String page) {
        // Only positive start times are logged. For example, an activity resumed at 5000 and
        // paused at 12000 gives 7.0 s.
        if (start > 0) {
            CommonEvents.PageStay stayEvent = new CommonEvents.PageStay();
            stayEvent.mPage = page;
            stayEvent.mStayTime = (SystemClock.elapsedRealtime() - start) / 1000d;
            StatisticManager.log(ArticleApplication.getInstance(), stayEvent);
        }
    }
}

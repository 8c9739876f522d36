/*
 * A single instance over the application context puts push work into the system JobScheduler under
 * fixed ids that PushJobService switches on. scheduleJobs sets the three periodic jobs through
 * schedule(), which cancels a job whose interval is not positive and otherwise sets a periodic job
 * that needs any network. The heart-beat and token-refresh calls then clear their changed flags in
 * JobModel. The two cache-clean jobs are one-shot and are set or cancelled on their own.
 */
package com.jalnelin.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/**
 * Schedules the push jobs with the system JobScheduler at the intervals JobModel holds (seconds); an
 * interval that is not positive cancels the job. PushJobService runs them.
 */
public class JobManager {
    /**
     * Ids must stay distinct: a job scheduled under an id already in use replaces the earlier one,
     * and PushJobService dispatches on these values.
     */
    static final int JOB_GCM_HEART_BEAT = 1001;
    static final int JOB_REFRESH_TOKEN = 1002;
    static final int JOB_LOCAL_PULL = 1003;
    static final int JOB_CLEAN_CACHE = 1004;
    static final int JOB_IDLE_CLEAN_CACHE = 1005;

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance; only
     * the first caller's context is kept.
     */
    private static volatile JobManager sInstance;
    private final Context mContext;

    private JobManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static JobManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (JobManager.class) {
                if (sInstance == null) {
                    sInstance = new JobManager(context);
                }
            }
        }
        return sInstance;
    }

    public void scheduleGcmHeartBeatJob() {
        schedule(JOB_GCM_HEART_BEAT, JobModel.getInstance().mGcmWakeJobIntervalSeconds.getValue());
        // Cleared only after schedule() has run, so the flag stays set until the current interval
        // has reached the scheduler.
        JobModel.getInstance().mGcmWakeJobIntervalChanged.setValue(false);
    }

    public void scheduleRefreshTokenJob() {
        schedule(JOB_REFRESH_TOKEN, JobModel.getInstance().mRefreshTokenJobIntervalSeconds.getValue());
        JobModel.getInstance().mRefreshTokenJobIntervalChanged.setValue(false);
    }

    public void scheduleLocalPullTask() {
        JobModel model = JobModel.getInstance();
        // A disabled local pull passes -1, which makes schedule() cancel the job rather than leave
        // an old one running.
        schedule(JOB_LOCAL_PULL, model.mEnableLocalPull.getValue() ? model.mDefaultLocalPullInterval.getValue() : -1);
    }

    public void scheduleJobs() {
        scheduleGcmHeartBeatJob();
        scheduleRefreshTokenJob();
        scheduleLocalPullTask();
    }

    /** The cache folders are emptied once, a minute after the app went to the background. */
    public void scheduleCleanCacheJob() {
        scheduler().schedule(new JobInfo.Builder(JOB_CLEAN_CACHE, new ComponentName(mContext, PushJobService.class))
                .setMinimumLatency(60 * 1000L).build());
    }

    /** The same clean, when the device is idle. */
    public void scheduleIdleCleanCacheJob() {
        scheduler().schedule(new JobInfo.Builder(JOB_IDLE_CLEAN_CACHE, new ComponentName(mContext, PushJobService.class))
                .setRequiresDeviceIdle(true).build());
    }

    public void cancelCleanCacheJob() {
        scheduler().cancel(JOB_CLEAN_CACHE);
    }

    public void cancelIdleCleanCacheJob() {
        scheduler().cancel(JOB_IDLE_CLEAN_CACHE);
    }

    private JobScheduler scheduler() {
        return (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /**
     * Seconds become milliseconds: an interval of 3600 gives a period of 3,600,000 ms, and 0 or
     * less cancels jobId.
     */
    private void schedule(int jobId, long intervalSeconds) {
        JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (intervalSeconds <= 0) {
            scheduler.cancel(jobId);
            return;
        }
        scheduler.schedule(new JobInfo.Builder(jobId, new ComponentName(mContext, PushJobService.class))
                .setPeriodic(intervalSeconds * 1000L)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }
}

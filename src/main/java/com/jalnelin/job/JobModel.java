/*
 * Keeps the job and push scheduling state in one singleton of preference-backed values stored
 * under the name "Jobs": wake counters and first-wake times for the GCM, alarm and sync paths,
 * local pull timing, the notification switch and the cache-clean delay flag. Writes that belong
 * together go through bulk with one Editor. fromAppSetting copies server settings in, raises a
 * *Changed flag for each value that differs, then reschedules work through JobManager and clears
 * the local pull flags. Interval defaults are in seconds and are computed in the static block.
 */
package com.jalnelin.job;

import com.jalnelin.sdk.status.PushNotifyStatusController;
import com.jalnelin.task.LocalPullTask;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.sharedpref.ObservableHolder;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.utils.kit.Logger;

import java.util.concurrent.TimeUnit;

public class JobModel extends ObservableHolder {

    /**
     * -1 is the stored interval until a setting supplies one; fromAppSetting compares incoming
     * values against whatever is stored, this default included.
     */
    public static final int DEFAULT_REFRESH_TOKEN_JOB_INTERVAL = -1;
    public static final int DEFAULT_GCM_WAKE_JOB_INTERVAL = -1;
    /**
     * These blank finals get their values in the static block below, in seconds, for example 30
     * minutes becomes 1800.
     */
    public static final long DEFAULT_NEXT_LOCAL_PULL_DURATION;
    public static final long DEFAULT_RETRY_INTERVAL;
    public static final long DEFAULT_APP_ACTIVE_EVENT_INTERVAL;
    public static final long DEFAULT_ALARM_WAKE_UP_INTERVAL;
    public static final long DEFAULT_ALARM_WAKE_UP_EVENT_INTERVAL;
    public static final long DEFAULT_SYNC_WAKE_UP_INTERVAL;

    /**
     * getMinAutoCleanDelaySeconds and getMaxAutoCleanDelaySeconds use this bound pair unless
     * mCleanCacheInShortDelay is true.
     */
    public static final int DEFAULT_CLEAN_MIN_DELAY = 30; // in seconds
    public static final int DEFAULT_CLEAN_MAX_DELAY = 60; // in seconds

    static final String TAG = JobModel.class.getSimpleName();
    public static final int SHORT_CLEAN_MIN_DELAY = 5; // in seconds
    public static final int SHORT_CLEAN_MAX_DELAY = 10; // in seconds


    // auto clean cache params
    public SharePrefBoolean mCleanCacheInShortDelay = new SharePrefBoolean("clean_cache_in_short_delay", false);

    public SharePrefLong mFirstWakeTime = new SharePrefLong("first_wake_time", 0L);

    public SharePrefInt mWakeTimes = new SharePrefInt("wake_times", 0);


    public SharePrefLong mFirstRouseTime = new SharePrefLong("first_rouse_time", 0L);

    /**
     * Paired with mGcmWakeJobIntervalChanged: fromAppSetting writes both in the same bulk update
     * when the server value differs.
     */
    public SharePrefInt mGcmWakeJobIntervalSeconds = new SharePrefInt("gcm_wake_job_interval", DEFAULT_GCM_WAKE_JOB_INTERVAL);

    public SharePrefInt mRefreshTokenJobIntervalSeconds = new SharePrefInt("refresh_token_job_interval", DEFAULT_REFRESH_TOKEN_JOB_INTERVAL);

    /**
     * Nothing in this file sets this back to false, so while it stays true every fromAppSetting
     * call schedules the heartbeat job again.
     */
    public SharePrefBoolean mGcmWakeJobIntervalChanged = new SharePrefBoolean("gcm_wake_job_interval_changed", false);

    public SharePrefBoolean mRefreshTokenJobIntervalChanged = new SharePrefBoolean("refresh_token_job_interval_changed", false);

    public SharePrefLong mLastUploadTokenTime = new SharePrefLong("last_upload_token_time", 0L);


    /**
     * The first-run default comes from PushNotifyStatusController rather than a constant.
     */
    public SharePrefBoolean mNotifyEnabled = new SharePrefBoolean("notify_enabled", PushNotifyStatusController.getDefaultPushStatus());

    /**
     * Seconds until the next local pull; clearPullParams resets it to mDefaultLocalPullInterval.
     */
    public SharePrefLong mNextLocalPullDuration = new SharePrefLong("next_local_pull_duration", DEFAULT_NEXT_LOCAL_PULL_DURATION);

    /**
     * The stored key "curr_local_pull_time" differs from the field name; clearPullParams writes -1
     * here.
     */
    public SharePrefLong mLastLocalPullTime = new SharePrefLong("curr_local_pull_time", 0L);

    public SharePrefLong mLastPushReceiveTime = new SharePrefLong("last_push_receive_time", 0L);

    public SharePrefLong mLastLocalPushReceiveTime = new SharePrefLong("last_local_push_receive_time", 0L);

    public SharePrefInt mEnableShowMessage = new SharePrefInt("local_push_enable_show", 1);

    /**
     * Holds wall-clock milliseconds from clearPullParams, unlike the interval fields, which hold
     * seconds.
     */
    public SharePrefLong mFirstLastPushInitTime = new SharePrefLong("first_local_push_init_time", 0L);


    //local push
    public SharePrefBoolean mEnableLocalPull = new SharePrefBoolean("enable_local_push", false);

    public SharePrefBoolean mEnableLocalPullChanged = new SharePrefBoolean("enable_local_push_changed", false);

    /**
     * Server-supplied default pull interval in seconds, starting at 1800; a change triggers
     * clearPullParams and a reschedule.
     */
    public SharePrefLong mDefaultLocalPullInterval = new SharePrefLong("default_local_push_interval", DEFAULT_NEXT_LOCAL_PULL_DURATION);

    public SharePrefLong mDefaultRetryInterval = new SharePrefLong("default_retry_interval", DEFAULT_RETRY_INTERVAL);

    /**
     * The key string is spelled "chaned"; editing it would point the field at a different stored
     * entry and lose the saved flag.
     */
    public SharePrefBoolean mDefaultLocalPullIntervalChanged = new SharePrefBoolean("default_local_push_interval_chaned", false);

    public SharePrefBoolean mDefaultRetryIntervalChanged = new SharePrefBoolean("default_retry_interval_changed", false);


    //local push setting to debug


    public SharePrefInt mLocalPushDebugDivisor = new SharePrefInt("local_push_debug_divisor", 10);


    //event
    public SharePrefLong mLastActiveEventSendTime = new SharePrefLong("last_active_event_send_time", 0L);

    public SharePrefInt mGcmEventWakeTimes = new SharePrefInt("gcm_event_wake_times", 0);

    public SharePrefInt mAlarmEventWakeTimes = new SharePrefInt("alarm_event_wake_times", 0);

    public SharePrefLong mLastAppActiveTime = new SharePrefLong("last_app_active_time", 0L);

    public SharePrefInt mSyncAdapterWakeTimes = new SharePrefInt("sync_adapter_wake_times", 0);

    public SharePrefLong mSyncAdapterFirstWakeTime = new SharePrefLong("sync_adapter_first_wake_times", 0L);

    public SharePrefInt mSyncEventWakeTimes = new SharePrefInt("sync_event_wake_times", 0);

    /**
     * Defaults to 3600 seconds (1 hour).
     */
    public SharePrefLong mSyncWakeInterval = new SharePrefLong("sync_wake_interval", DEFAULT_SYNC_WAKE_UP_INTERVAL);

    public SharePrefInt mLaunchTimes = new SharePrefInt("app_launch_times", 0);


    //push
    public SharePrefInt mAlarmWakeTimes = new SharePrefInt("gcm_wake_times", 0);

    public SharePrefLong mAlarmFirstWakeTime = new SharePrefLong("alarm_first_wake_time", 0L);

    public SharePrefBoolean mAlarmRepeatedSeted = new SharePrefBoolean("alarm_repeated_seted", false);


    private static final String TEST_TAG = "MY_TEST";

    static {
        // Worked values: 30 minutes gives 1800 s, 12 hours gives 43200 s, 4 hours gives 14400 s
        // and 1 hour gives 3600 s.
        DEFAULT_NEXT_LOCAL_PULL_DURATION = TimeUnit.MINUTES.toSeconds(30);
        DEFAULT_RETRY_INTERVAL = TimeUnit.MINUTES.toSeconds(30);

        DEFAULT_APP_ACTIVE_EVENT_INTERVAL = TimeUnit.HOURS.toSeconds(12);
        DEFAULT_ALARM_WAKE_UP_INTERVAL = TimeUnit.HOURS.toSeconds(4);
        DEFAULT_ALARM_WAKE_UP_EVENT_INTERVAL = TimeUnit.HOURS.toSeconds(12);
        DEFAULT_SYNC_WAKE_UP_INTERVAL = TimeUnit.HOURS.toSeconds(1);
    }


    @Override
    protected String getPrefName() {
        // Every field above is stored under this name, so changing it leaves earlier values
        // behind.
        return "Jobs";
    }

    @Override
    protected int getMigrationVersion() {
        // Version 0 with an empty onMigrate, so no stored value is converted.
        return 0;
    }

    @Override
    protected void onMigrate(int currentVersion) {


    }

    // created after the static block so the preference defaults see the interval constants
    private static JobModel sInstance = new JobModel();


    /**
     * The instance is built during class initialization, so every caller shares one object.
     */
    public static JobModel getInstance() {
        return sInstance;
    }

    /**
     * Both values go through one editor, so they are written together rather than as two separate
     * updates.
     */
    public void saveWakeUpParams(final long firstWakeTime, final int wakeTimes) {
        bulk(new BulkUpdate() {
            @Override
            public void run(Editor editor) {
                mFirstWakeTime.setValue(firstWakeTime, editor);
                mWakeTimes.setValue(wakeTimes, editor);
            }
        });
    }

    /**
     * Same as the two-argument form, but it also stores the GCM event wake count in the same
     * update.
     */
    public void saveWakeUpParams(final long firstWakeTime, final int wakeTimes, final int gcmWakeUpTimes) {
        bulk(new BulkUpdate() {
            @Override
            public void run(Editor editor) {
                mFirstWakeTime.setValue(firstWakeTime, editor);
                mWakeTimes.setValue(wakeTimes, editor);
                mGcmEventWakeTimes.setValue(gcmWakeUpTimes, editor);
            }
        });
    }

    /**
     * Merges server settings into the stored intervals, then acts on the flags: a changed GCM
     * interval schedules the heartbeat job, a changed token interval schedules the refresh job,
     * and a local pull change resets pull timing, reschedules it and sends a status event.
     */
    public void fromAppSetting(final AppSettings setting) {

        // Any Throwable, including one from JobManager, is reported and not rethrown; values
        // already written stay written.
        try {

            bulk(new BulkUpdate() {
                @Override
                public void run(Editor editor) {
                    // A null field leaves both the value and its flag alone, and so does an equal
                    // value. Example: stored -1, setting 900, so 900 is written and the flag
                    // becomes true.
                    if (setting.gcmWakeJobInterval != null && !setting.gcmWakeJobInterval.equals(mGcmWakeJobIntervalSeconds.getValue())) {

                        mGcmWakeJobIntervalSeconds.setValue(setting.gcmWakeJobInterval, editor);
                        mGcmWakeJobIntervalChanged.setValue(true, editor);
                        Logger.debug(TAG, "mGcmWakeJobInterval changed true");
                    }

                    if (setting.refreshTokenJobInterval != null && !setting.refreshTokenJobInterval.equals(mRefreshTokenJobIntervalSeconds.getValue())) {

                        mRefreshTokenJobIntervalSeconds.setValue(setting.refreshTokenJobInterval, editor);
                        mRefreshTokenJobIntervalChanged.setValue(true, editor);
                        Logger.debug(TAG, "mRefreshTokenJobInterval changed true");
                    }
                    // The local push checks log under TEST_TAG instead of TAG.
                    if (setting.enableLocalPush != null && !setting.enableLocalPush.equals(mEnableLocalPull.getValue())) {

                        mEnableLocalPull.setValue(setting.enableLocalPush, editor);
                        mEnableLocalPullChanged.setValue(true, editor);
                        Logger.debug(TEST_TAG, "mEnableLocalPull changed " + setting.enableLocalPush);
                    }
                    if (setting.defaultLocalPushInterval != null && !setting.defaultLocalPushInterval.equals(mDefaultLocalPullInterval.getValue())) {

                        mDefaultLocalPullInterval.setValue(setting.defaultLocalPushInterval, editor);
                        mDefaultLocalPullIntervalChanged.setValue(true, editor);
                        Logger.debug(TEST_TAG, "mDefaultLocalPullInterval changed " + setting.defaultLocalPushInterval);
                    }
                    if (setting.defaultLocalPushRetryInterval != null && !setting.defaultLocalPushRetryInterval.equals(mDefaultRetryInterval.getValue())) {

                        mDefaultRetryInterval.setValue(setting.defaultLocalPushRetryInterval, editor);
                        mDefaultRetryIntervalChanged.setValue(true, editor);
                        Logger.debug(TEST_TAG, "mDefaultRetryInterval changed " + setting.defaultLocalPushRetryInterval);
                    }




                    Logger.debug(TAG,
                            "saveJobIntervals"
                                    + ", gcmWakeJobInterval-->"
                                    + setting.gcmWakeJobInterval
                                    + ", refreshTokenJobInterval-->"
                                    + setting.refreshTokenJobInterval);
                }
            });

            // The flags are read after bulk returns, so they include this call's writes and any
            // flag still true from earlier calls.
            if (mGcmWakeJobIntervalChanged.getValue()) {
                JobManager.getInstance(mContext).scheduleGcmHeartBeatJob();
            }

            if (mRefreshTokenJobIntervalChanged.getValue()) {
                JobManager.getInstance(mContext).scheduleRefreshTokenJob();
            }

            // Pull timing is reset before scheduling, so the scheduler sees the new default as the
            // next duration and -1 as the last pull time.
            if (mEnableLocalPullChanged.getValue() || mDefaultLocalPullIntervalChanged.getValue()) {
                clearPullParams();

                JobManager.getInstance(mContext).scheduleLocalPullTask();
            }

            // A change to the retry interval alone only sends the status event; it does not
            // reschedule the pull task.
            if (mEnableLocalPullChanged.getValue() || mDefaultLocalPullIntervalChanged.getValue() || mDefaultRetryIntervalChanged.getValue()) {
                LocalPullTask.sendStatusEvent();
            }

            // These three flags are cleared one at a time with separate setValue calls, outside
            // bulk, once the work above has run.
            if (mEnableLocalPullChanged.getValue()) {
                mEnableLocalPullChanged.setValue(false);
            }

            if (mDefaultLocalPullIntervalChanged.getValue()) {
                mDefaultLocalPullIntervalChanged.setValue(false);
            }

            if (mDefaultRetryIntervalChanged.getValue()) {
                mDefaultRetryIntervalChanged.setValue(false);
            }


        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public boolean isNotifyEnabled() {
        return mNotifyEnabled.getValue();
    }


    public void setNotifyEnable(boolean enable) {
        mNotifyEnabled.setValue(enable);
    }

    /**
     * Returns 5 when the short-delay flag is set, otherwise 30; the max getter gives 10 or 60.
     */
    public int getMinAutoCleanDelaySeconds() {
        return mCleanCacheInShortDelay.getValue() ? SHORT_CLEAN_MIN_DELAY : DEFAULT_CLEAN_MIN_DELAY;
    }

    public int getMaxAutoCleanDelaySeconds() {
        return mCleanCacheInShortDelay.getValue() ? SHORT_CLEAN_MAX_DELAY : DEFAULT_CLEAN_MAX_DELAY;
    }

    /**
     * Sets the GCM, alarm and sync event wake counts and the launch count to zero, and records
     * lastSendTime, all in one bulk update.
     */
    public void clearActiveEventParams(final long lastSendTime) {
        bulk(new BulkUpdate() {
            @Override
            public void run(Editor editor) {
                mGcmEventWakeTimes.setValue(0, editor);
                mAlarmEventWakeTimes.setValue(0, editor);
                mSyncEventWakeTimes.setValue(0, editor);
                mLaunchTimes.setValue(0, editor);
                mLastActiveEventSendTime.setValue(lastSendTime, editor);
            }
        });

    }

    /**
     * Alarm counterpart of saveWakeUpParams: first wake time, total wakes and event wakes are
     * written together.
     */
    public void saveAlarmWakeUpParams(final long firstWakeTime, final int wakeTimes, final int alarmEventWakeTimes) {
        bulk(new BulkUpdate() {
            @Override
            public void run(Editor editor) {
                mAlarmFirstWakeTime.setValue(firstWakeTime, editor);
                mAlarmWakeTimes.setValue(wakeTimes, editor);
                mAlarmEventWakeTimes.setValue(alarmEventWakeTimes, editor);
            }
        });
    }

    /**
     * Sync adapter counterpart: the three values go into the sync fields in one update.
     */
    public void saveSyncWakeUpParams(final long firstWakeTime, final int wakeTimes, final int eventWakeTimes) {
        bulk(new BulkUpdate() {
            @Override
            public void run(Editor editor) {
                mSyncAdapterFirstWakeTime.setValue(firstWakeTime, editor);
                mSyncAdapterWakeTimes.setValue(wakeTimes, editor);
                mSyncEventWakeTimes.setValue(eventWakeTimes, editor);
            }
        });
    }

    //local push
    public void setLocalPullParams(final long nextLocalPullDuration, final long lastLocalPullTime) {
        // Duration and last pull time are written together, so no read sees a new duration paired
        // with an old time.
        bulk(new BulkUpdate() {
            @Override
            public void run(Editor editor) {
                mNextLocalPullDuration.setValue(nextLocalPullDuration, editor);
                mLastLocalPullTime.setValue(lastLocalPullTime, editor);
            }
        });
    }

    /**
     * Applies the current default interval and resets the pull timing in one bulk update, then
     * stores the init time as a second, separate write.
     */
    public void clearPullParams() {
        // -1 marks that no local pull time is recorded.
        setLocalPullParams(mDefaultLocalPullInterval.getValue(), -1);
        mFirstLastPushInitTime.setValue(System.currentTimeMillis());
    }
}

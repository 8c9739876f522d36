/*
 * Keeps the push SDK switches and timing values in one SharedPreferences file, each as an
 * observable preference with a default that applies until a value is written. fromAppSetting
 * copies every non-null matching field of AppSettings into these preferences inside one bulk
 * update, so a field the server leaves out keeps its stored or default value.
 * MessageConfig.configSetting later reads the values and hands them to the push client. One lazily
 * created instance is shared by all callers.
 */
package com.jalnelin.sdk.setting;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.sharedpref.ObservableHolder;
import com.ss.android.framework.statistic.ErrorReporter;

import java.util.concurrent.TimeUnit;

public class PushSettingModel extends ObservableHolder {

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance.
     */
    private volatile static PushSettingModel sInstance;
    /**
     * Returned by getPrefName, which tells the base class which preference file to use.
     */
    static final private String PREF_NAME = "push_setting_pref_name";
    private static final String TAG = "PushSettingModel";

    /**
     * The first null check avoids the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static PushSettingModel getInstance() {
        if (sInstance == null) {
            synchronized (PushSettingModel.class) {
                if (sInstance == null) {
                    sInstance = new PushSettingModel();
                }
            }
        }
        return sInstance;
    }

    /**
     * Defaults to false until fromAppSetting receives a non-null enableSendScreenStateEvent.
     */
    public ObservableHolder.SharePrefBoolean mEnableSendScreenStateEvent = new ObservableHolder.SharePrefBoolean("push_setting_enable_send_screen_state_event", false); // 屏幕状态事件埋点

    /*=== 保活相关的配置开关 start  默认都关闭 === */
    // 停止push服务的时候关闭 push服务
    public ObservableHolder.SharePrefBoolean mShutPushOnStopService = new ObservableHolder.SharePrefBoolean("push_setting_shut_push_onstop_service", false);
    // 保活方案：JobScheduler
    public ObservableHolder.SharePrefBoolean mAllowPushJobService = new ObservableHolder.SharePrefBoolean("push_setting_allow_job_schedule_alive", false);
    // 保活方案：push daemon 事件监听 alive
    public ObservableHolder.SharePrefBoolean mAllowPushDaemonMonitor = new ObservableHolder.SharePrefBoolean("push_setting_allow_push_daemon_alive", false);
    // 保活方案：1个像素的activity在屏幕上
    public ObservableHolder.SharePrefBoolean mAllowOffAlive = new ObservableHolder.SharePrefBoolean("push_setting_allow_one_pixel_alive", false);
    // 允许启动NotifyService
    public ObservableHolder.SharePrefBoolean mAllowStartNotifyService = new ObservableHolder.SharePrefBoolean("push_setting_allow_start_notify_service", false);

    /*=== 保活相关的配置开关 end === */

    // 当通知关闭是支持拦截通知
    public ObservableHolder.SharePrefBoolean mAllowInterceptWhenPushDisabled = new ObservableHolder.SharePrefBoolean("push_setting_allow_intercept_when_push_disabled", true);

    // 更新推送sender的时间间隔，单位：秒
    public ObservableHolder.SharePrefInt mUpdateSenderIntervalTimeSecond = new ObservableHolder.SharePrefInt("push_setting_update_sender_interval", 60 * 60 * 3);
    // 更新手机端token的时间间隔，单位：秒
    public ObservableHolder.SharePrefInt mUpdateTokenIntervalTimeSecond = new ObservableHolder.SharePrefInt("push_setting_update_token_interval", 60 * 60 * 12);

    // 支持多次推送reach的过滤
    public ObservableHolder.SharePrefBoolean mEnableFilterMutiPushReach = new ObservableHolder.SharePrefBoolean("push_setting_enable_filter_muti_push_reach", false);
    // 多次推送reach过滤的时间间隔，单位：秒
    public ObservableHolder.SharePrefLong mMutiPushReachFilterInterval = new ObservableHolder.SharePrefLong("push_setting_muti_push_reach_filter_interval", TimeUnit.MINUTES.toSeconds(3));

    // 在半夜时段拒绝push推送
    public ObservableHolder.SharePrefBoolean mEnableNotDisturbUserAtNight = new ObservableHolder.SharePrefBoolean("push_setting_enable_not_disturb_user_at_night", false);
    //　在半夜时段拒绝push推送 ，min night hour time
    public ObservableHolder.SharePrefInt mNotDisturbMinNightHourTime = new ObservableHolder.SharePrefInt("push_setting_not_disturb_min_night_hour_time", 24);
    //　在半夜时段拒绝push推送 ，max morning hour time
    public ObservableHolder.SharePrefInt mNotDisturbMaxMorningHourTime = new ObservableHolder.SharePrefInt("push_setting_not_disturb_max_morning_hour_time", 6);

    // 客户端时间校准开关
    public ObservableHolder.SharePrefBoolean mEnableClientTimeFix = new ObservableHolder.SharePrefBoolean("push_setting_enable_client_time_fix", false);

    /**
     * Each null check skips a field that AppSettings does not carry, so a partial update only
     * overwrites what it contains. All writes share the Editor passed to the bulk callback, and
     * when that editor is applied is left to ObservableHolder.bulk.
     */
    public void fromAppSetting(final AppSettings appSettings) {
        try {
            bulk(new BulkUpdate() {
                @Override
                public void run(Editor editor) {
                    if (appSettings.enableSendScreenStateEvent != null) {
                        mEnableSendScreenStateEvent.setValue(appSettings.enableSendScreenStateEvent, editor);
                    }
                    if(appSettings.mPushSdkShutPushOnStopService != null) {
                        mShutPushOnStopService.setValue(appSettings.mPushSdkShutPushOnStopService, editor);
                    }
                    if(appSettings.mPushSdkAllowPushJobService != null) {
                        mAllowPushJobService.setValue(appSettings.mPushSdkAllowPushJobService, editor);
                    }
                    if(appSettings.mPushSdkAllowPushDaemonMonitor != null) {
                        mAllowPushDaemonMonitor.setValue(appSettings.mPushSdkAllowPushDaemonMonitor, editor);
                    }
                    if(appSettings.mPushSdkAllowOffAlive != null) {
                        mAllowOffAlive.setValue(appSettings.mPushSdkAllowOffAlive, editor);
                    }
                    if(appSettings.mPushSdkAllowStartNotifyService != null) {
                        mAllowStartNotifyService.setValue(appSettings.mPushSdkAllowStartNotifyService, editor);
                    }

                    // Defaults when nothing was written: 60*60*3 = 10800 seconds (3 hours) for the
                    // sender and 60*60*12 = 43200 seconds (12 hours) for the token. No range check
                    // is done here, but MessageConfig.configSetting does not pass on values that
                    // are not above zero.
                    if(appSettings.mPushSdkUpdateSenderIntervalTimeSecond != null) {
                        mUpdateSenderIntervalTimeSecond.setValue(appSettings.mPushSdkUpdateSenderIntervalTimeSecond, editor);
                    }
                    if(appSettings.mPushSdkUpdateTokenIntervalTimeSecond != null) {
                        mUpdateTokenIntervalTimeSecond.setValue(appSettings.mPushSdkUpdateTokenIntervalTimeSecond, editor);
                    }
                    if(appSettings.mPushSdkAllowInterceptWhenPushDisabled != null) {
                        mAllowInterceptWhenPushDisabled.setValue(appSettings.mPushSdkAllowInterceptWhenPushDisabled, editor);
                    }
                    if(appSettings.mEnableFilterMutiPushReach != null) {
                        mEnableFilterMutiPushReach.setValue(appSettings.mEnableFilterMutiPushReach, editor);
                    }
                    // Default is TimeUnit.MINUTES.toSeconds(3) = 180 seconds, stored as a long.
                    if(appSettings.mMutiPushReachFilterInterval != null) {
                        mMutiPushReachFilterInterval.setValue(appSettings.mMutiPushReachFilterInterval, editor);
                    }
                    if(appSettings.mEnableNotDisturbUserAtNight != null) {
                        mEnableNotDisturbUserAtNight.setValue(appSettings.mEnableNotDisturbUserAtNight, editor);
                    }
                    // The defaults 24 and 6 are hour values bounding the night window; any integer
                    // from AppSettings is stored unchanged.
                    if(appSettings.mNotDisturbMinNightHourTime != null) {
                        mNotDisturbMinNightHourTime.setValue(appSettings.mNotDisturbMinNightHourTime, editor);
                    }
                    if(appSettings.mNotDisturbMaxMorningHourTime!= null) {
                        mNotDisturbMaxMorningHourTime.setValue(appSettings.mNotDisturbMaxMorningHourTime, editor);
                    }
                    if(appSettings.mEnableClientTimeFix!= null) {
                        mEnableClientTimeFix.setValue(appSettings.mEnableClientTimeFix, editor);
                    }
                }
            });
        } catch (Throwable e) {
            // The Throwable is reported and not rethrown, so PushSettingHelper still goes on to
            // notify the lockscreen settings.
            ErrorReporter.report(e);
        }
    }


    /**
     * Left empty, matching the migration version 0 returned below.
     */
    @Override
    protected void onMigrate(int localVersion) {
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected String getPrefName() {
        return PREF_NAME;
    }
}

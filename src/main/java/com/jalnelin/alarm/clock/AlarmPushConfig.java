/*
 * Builds an alarm_trigger_time statistics event from the job model's last local pull time and wake
 * count and sends it through StatisticManager.
 */
package com.jalnelin.alarm.clock;

import android.content.Context;

import com.jalnelin.job.JobModel;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;

/** Reports, once after launch, when the push wake-ups last fired and how often. */
public final class AlarmPushConfig {
    private static final AlarmPushConfig sInstance = new AlarmPushConfig();

    /**
     * The Gson names map these fields to last_local_pull_time and wake_times in the event payload.
     */
    static final class AlarmTriggerEvent extends BaseStatisticEvent {
        @com.google.gson.annotations.SerializedName("last_local_pull_time")
        long lastLocalPullTime;
        @com.google.gson.annotations.SerializedName("wake_times")
        int wakeTimes;

        @Override
        public String getTagName() {
            return "alarm_trigger_time";
        }
    }

    public static AlarmPushConfig getInstance() {
        return sInstance;
    }

    public void uploadAlarmTriggerTime(Context context) {
        JobModel model = JobModel.getInstance();
        AlarmTriggerEvent event = new AlarmTriggerEvent();
        event.lastLocalPullTime = model.mLastLocalPullTime.getValue();
        event.wakeTimes = model.mGcmEventWakeTimes.getValue();
        // Skipped when both values are 0 or less, so a device that never pulled or woke sends
        // nothing.
        if (event.lastLocalPullTime > 0 || event.wakeTimes > 0) {
            StatisticManager.sendEvent(event);
        }
    }
}

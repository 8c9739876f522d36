/*
 * Builds a status event from the local-pull settings in JobModel and hands it to StatisticManager;
 * the fields go out under their SerializedName keys.
 */
package com.jalnelin.task;

import com.google.gson.annotations.SerializedName;
import com.jalnelin.job.JobModel;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;

/**
 * The local pull of push messages; reports its switch and intervals (seconds) as they change.
 */
public class LocalPullTask {
    /**
     * getTagName names the event, so every report of these settings shares one tag.
     */
    static class StatusEvent extends BaseStatisticEvent {
        @SerializedName("enable")
        boolean mEnable;
        @SerializedName("interval")
        long mInterval;
        @SerializedName("retry_interval")
        long mRetryInterval;

        @Override
        public String getTagName() {
            return "local_push_status";
        }
    }

    /**
     * Reads the values at call time, so PushJobService's local-pull run reports the settings then
     * in force.
     */
    public static void sendStatusEvent() {
        JobModel model = JobModel.getInstance();
        StatusEvent event = new StatusEvent();
        event.mEnable = model.mEnableLocalPull.getValue();
        event.mInterval = model.mDefaultLocalPullInterval.getValue();
        event.mRetryInterval = model.mDefaultRetryInterval.getValue();
        StatisticManager.sendEvent(event);
    }
}

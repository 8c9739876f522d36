package com.jalnelin.heartbeat;

import android.content.Context;

import com.jalnelin.job.JobManager;

/** The push heart beat runs as a scheduled job. */
public final class GcmHeartBeatHelper {
    private GcmHeartBeatHelper() {
    }

    public static void startJob(Context context) {
        JobManager.getInstance(context).scheduleGcmHeartBeatJob();
    }
}

package com.jalnelin.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.jalnelin.task.LocalPullTask;
import com.jalnelin.token.SendGCMTokenThread;
import com.ss.android.framework.usage.CacheCleanService;

/**
 * Runs the jobs JobManager schedules: the token refresh uploads the push token once its interval
 * has passed, on its own thread, and the job lasts until that ends; the heart beat and the local
 * pull record their wake-up.
 */
public class PushJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        JobModel model = JobModel.getInstance();
        switch (params.getJobId()) {
            case JobManager.JOB_REFRESH_TOKEN:
                new SendGCMTokenThread(this, SendGCMTokenThread.TRIGGERED_BY_JOB, false) {
                    @Override
                    public void run() {
                        super.run();
                        jobFinished(params, false);
                    }
                }.start();
                return true;
            case JobManager.JOB_GCM_HEART_BEAT:
                model.mGcmEventWakeTimes.setValue(model.mGcmEventWakeTimes.getValue() + 1);
                break;
            case JobManager.JOB_LOCAL_PULL:
                model.mLastLocalPullTime.setValue(System.currentTimeMillis());
                LocalPullTask.sendStatusEvent();
                break;
            case JobManager.JOB_CLEAN_CACHE:
            case JobManager.JOB_IDLE_CLEAN_CACHE:
                CacheCleanService.clean();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}

package com.jalnelin.job;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ss.android.framework.AppContextHolder;

/**
 * Before Android 5 there is no JobScheduler: the push jobs' wake-up is an inexact repeating alarm
 * at the heart beat interval. Later versions schedule them with JobManager and need no alarm.
 */
public final class AlarmJobManager {
    static final String ACTION_WAKE = "com.jalnelin.job.ALARM_WAKE";
    private static final AlarmJobManager sInstance = new AlarmJobManager();

    public static AlarmJobManager getInstance() {
        return sInstance;
    }

    public void scheduleJobs() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Context context = AppContextHolder.appContext;
        long interval = JobModel.getInstance().mGcmWakeJobIntervalSeconds.getValue() * 1000L;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_WAKE).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        if (interval <= 0) {
            am.cancel(pi);
        } else {
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, interval, interval, pi);
        }
    }
}

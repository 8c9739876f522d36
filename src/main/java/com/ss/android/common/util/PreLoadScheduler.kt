/*
 * Top-level functions exposed to Java as PreLoadScheduler. Unless delay is set, they start
 * AppDownLoadUtil's download at once; below Android O they also enqueue AppDownLoadWorker every 30
 * minutes as unique work under workName. Any error is swallowed.
 */
@file:JvmName("PreLoadScheduler")

package com.ss.android.common.util

import android.content.Context
import android.os.Build
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.ss.android.framework.AppContextHolder
import java.util.concurrent.TimeUnit

val workName = "app_pre_load"

fun schedule(context: Context, delay: Boolean) {
    try {
        if (!delay) {
            val appDownLoadUtil = AppDownLoadUtil()
            appDownLoadUtil.initDownloader(AppContextHolder.sApplication).tryDownLoad(context, showDialog = false)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return
        }

        val request = PeriodicWorkRequest.Builder(AppDownLoadWorker::class.java, 30, TimeUnit.MINUTES).build()
        // KEEP leaves an already enqueued request with this name in place, so repeated calls
        // neither duplicate nor restart the schedule.
        WorkManager.getInstance().enqueueUniquePeriodicWork(workName, ExistingPeriodicWorkPolicy.KEEP, request)
    } catch (ignore: Throwable) {
    }
}

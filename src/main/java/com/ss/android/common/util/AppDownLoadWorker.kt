/*
 * Runs as periodic WorkManager work. When apkDownloadConfig is enabled and AppDownLoadUtil
 * resolves no APK path, it initializes the downloader with the application and blocks on
 * tryDownLoadAndWait without a dialog. Once a path resolves, it cancels the unique work named
 * workName, which PreLoadScheduler enqueues. Only a failed wait returns Result.retry; every other
 * outcome, thrown errors included, returns success.
 */
package com.ss.android.common.util

import android.content.Context
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ss.android.buzz.BuzzModelConfig
import com.ss.android.framework.AppContextHolder

class AppDownLoadWorker(
    appContext: Context,
    workerParams: WorkerParameters
) :
    Worker(appContext, workerParams) {

    private val context = appContext

    override fun doWork(): Result {

        return try {
            // Compared with != true, so a null enable value skips the work just as false does.
            if (BuzzModelConfig.apkDownloadConfig.value.enable != true) {
                Result.success()
            } else if (AppDownLoadUtil.resolveApkPath(context) != null) {
                WorkManager.getInstance().cancelUniqueWork(workName)

                Result.success()
            } else {
                val appDownLoadUtil = AppDownLoadUtil()

                val success = appDownLoadUtil
                    .initDownloader(AppContextHolder.sApplication)
                    .tryDownLoadAndWait(context, showDialog = false, wait = true)
                if (success) Result.success() else Result.retry()
            }
        } catch (e: Throwable) {
            Result.success()
        }
    }
}

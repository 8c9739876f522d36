/*
 * An Android Service that keeps one UploadManager, built on the first onStartCommand or onBind and
 * reused by both afterward. The manager is built with the UploadCacheHelper created in onCreate,
 * which Android runs before either callback. Other components start the service with intents from
 * the companion builders. onStartCommand turns the intent's action into a task start, a
 * cancellation or a configuration update, and onBind returns the manager's binder.
 */
package com.ss.android.article.ugc.upload.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.prefs.application.AppFiles
import com.ss.android.article.ugc.upload.cache.UploadCacheHelper
import com.ss.android.article.ugc.upload.notification.UploadNotificationManager
import com.ss.android.article.ugc.upload.ttuploader.TtUploader

class UgcUploadService : Service() {

  companion object UgcUploadServiceIntents {

    fun buildStartTaskIntent(context: Context, taskId: Long): Intent {
      return Intent(context, UgcUploadService::class.java).apply {
        action = "com.ss.android.article.ugc.upload.ACTION_START_TASK"
        putExtra("extra_task_id", taskId)
      }
    }

    fun buildUpdateConfigIntent(context: Context, config: String): Intent {
      return Intent(context, UgcUploadService::class.java).apply {
        action = "com.ss.android.article.ugc.upload.ACTION_UPDATE_CONFIG"
        putExtra("extra_config", config)
      }
    }
  }

  private var uploadManager: UploadManager? = null
  private lateinit var localTaskManager: UploadCacheHelper

  override fun onCreate() {
    super.onCreate()
    localTaskManager = UploadCacheHelper(this)
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // A null intent means the system restarted the service on its own.
    val asyncStart = intent == null

    UgcManager.getInstance().ugcEditorConfig.log(
        Log.INFO,
        "ugc_upload_server",
        "onStartCommand: {create: ${uploadManager == null}, auto: $asyncStart, action: ${intent?.action}}")

    // asyncStart becomes the manager's last constructor argument here, while onBind always passes
    // false. A later intent never replaces an existing manager.
    if (uploadManager == null) {
      val notificationManager = UploadNotificationManager(this)
      uploadManager = UploadManager(this, localTaskManager, notificationManager, asyncStart)
    }

    when (intent?.action) {
      "com.ss.android.article.ugc.upload.ACTION_START_TASK" -> {
        // A missing extra reads as 0, and only positive ids are looked up; an id not found in
        // getTasks() is ignored.
        val taskId = intent.getLongExtra("extra_task_id", 0L)
        if (taskId > 0L) {
          val task = uploadManager!!.getTasks().find { it.id == taskId }
          if (task != null) {
            uploadManager!!.startTask(task)
          }
        }
      }
      "com.ss.android.article.ugc.upload.ACTION_STOP_TASK" -> {
        val taskId = intent.getLongExtra("extra_task_id", 0L)
        if (taskId > 0L) {
          // Without extra_delete, the task is cancelled but not deleted.
          val delete = intent.getBooleanExtra("extra_delete", false)
          uploadManager!!.cancelTask(taskId, delete)
        }
      }
      "com.ss.android.article.ugc.upload.ACTION_UPDATE_CONFIG" -> {
        intent.getStringExtra("extra_config")?.let {
          TtUploader.updateConfig(AppFiles.application, it)
        }
      }
    }

    // The default Service result is START_STICKY, under which a restarted service can receive a
    // null intent.
    return super.onStartCommand(intent, flags, startId)
  }

  override fun onBind(intent: Intent): IBinder {
    UgcManager.getInstance().ugcEditorConfig.log(
        Log.INFO,
        "ugc_upload_server",
        "onBind: {create: ${uploadManager == null}}")

    if (uploadManager == null) {
      val notificationManager = UploadNotificationManager(this)
      uploadManager = UploadManager(this, localTaskManager, notificationManager, false)
    }

    // The !! holds because a missing manager is created just above.
    return uploadManager!!.asBinder()
  }
}

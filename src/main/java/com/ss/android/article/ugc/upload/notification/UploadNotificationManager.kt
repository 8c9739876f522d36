/*
 * Keeps one upload notification per task and puts at most one active task in the service's
 * foreground slot. onTaskChanged sends each status change to update or remove. currentTask records
 * which task owns the foreground notification, and when that task stops being active, the next
 * active task in the cached list takes over. The foreground notification uses the fixed
 * NOTIFICATION_ID, while other tasks post under TASK_NOTIFICATION_ID tagged with their id, so a
 * task moving into the foreground has its tagged copy cancelled first.
 */
package com.ss.android.article.ugc.upload.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import com.ss.android.article.ugc.publish.UgcPublishTypeAdapter
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask

class UploadNotificationManager(private val service: Service) {

    companion object {
        private const val NOTIFICATION_ID = 1102
        private const val TASK_NOTIFICATION_ID = 1106
    }

    /**
     * Null whenever no task holds the service's foreground notification.
     */
    private var currentTask: UgcUploadTask? = null

    /**
     * Insertion order decides which active task startNextForeground picks.
     */
    private val tasks = mutableListOf<TaskNotification>()

    private val notificationManager = NotificationManagerCompat.from(service)

    @Synchronized
    fun onTaskChanged(task: UgcUploadTask) {
        when (task.status) {
            UgcUploadStatus.WAITING,
            UgcUploadStatus.PROCESSING,
            UgcUploadStatus.UPLOADING,
            UgcUploadStatus.PUBLISHING,
            UgcUploadStatus.FINISHED -> {
                updateNotification(service, task)
            }
            UgcUploadStatus.FAILED -> {
                // A FAILED task is posted only while isFailNotificationShowed is false; this class
                // never sets that flag.
                if (!task.isFailNotificationShowed()) {
                    updateNotification(service, task)
                }
            }
            UgcUploadStatus.DELETED,
            UgcUploadStatus.STOPPED -> {
                removeNotification(service, task)
            }
        }
    }

    private fun updateNotification(service: Service, task: UgcUploadTask) {
        val notification = getNotification(service, task) ?: return
        createChannel(service)
        // Example: tasks A and B are both uploading, and A is posted first. A takes the foreground
        // and B gets a tagged notification. When A finishes, the inactive branch stops the
        // foreground, posts A tagged, and promotes B.
        if (isActiveTask(task)) {
            if (currentTask == null) {
                cancelTask(task)
                startForegroundTask(service, task, notification)
            } else if (currentTask == task) {
                startForegroundTask(service, task, notification)
            } else {
                notifyTask(task, notification)
            }
        } else { // inactive
            if (currentTask == task) {
                stopForegroundTask(service)
                notifyTask(task, notification)
                // Recursion goes only one level, because the promoted task is active and
                // currentTask is now null, so it takes the first branch.
                startNextForeground(service)
            } else {
                notifyTask(task, notification)
                // An inactive update with no foreground owner also gives a waiting active task the
                // chance to take the slot.
                if (currentTask == null) {
                    startNextForeground(service)
                }
            }
        }
    }

    private fun removeNotification(service: Service, task: UgcUploadTask) {
        if (currentTask == task) {
            // STOP_FOREGROUND_REMOVE drops the foreground notification, so this task needs no
            // tagged cancel.
            stopForegroundTask(service)
            startNextForeground(service)
        } else {
            cancelTask(task)
        }
    }

    private fun startNextForeground(service: Service) {
        // Checks the status held by each cached TaskNotification's task. If none is active, the
        // service stays out of the foreground.
        tasks.firstOrNull { isActiveTask(it.task) }?.let { task ->
            updateNotification(service, task.task)
        }
    }

    private fun startForegroundTask(
        service: Service,
        task: UgcUploadTask,
        notification: Notification
    ) {
        currentTask = task
        // Reusing one id means a new foreground task replaces the previous foreground
        // notification.
        service.startForeground(NOTIFICATION_ID, notification)
    }

    private fun stopForegroundTask(service: Service) {
        currentTask = null
        ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_REMOVE)
    }

    private fun notifyTask(task: UgcUploadTask, notification: Notification) {
        notificationManager.notify(
            task.id.toString(),
            TASK_NOTIFICATION_ID,
            notification
        )
    }

    private fun cancelTask(task: UgcUploadTask) {
        notificationManager.cancel(task.id.toString(), TASK_NOTIFICATION_ID)
    }

    private fun isActiveTask(task: UgcUploadTask): Boolean {
        return task.status in listOf(
            UgcUploadStatus.WAITING,
            UgcUploadStatus.PROCESSING,
            UgcUploadStatus.UPLOADING,
            UgcUploadStatus.PUBLISHING
        )
    }

    private fun createChannel(context: Context) {
        // Notification channels exist only from API 26 (O), so earlier versions post without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return

        // Returns early when the channel already exists, so its settings are applied only once.
        if (notificationManager
                .getNotificationChannel("com.ss.android.article.ugc.upload_UPLOAD") != null
        ) {
            return
        }

        val channel = NotificationChannel(
            "com.ss.android.article.ugc.upload_UPLOAD",
            "upload",
            NotificationManager.IMPORTANCE_LOW
        )
        channel.enableLights(false)
        channel.setShowBadge(false)
        channel.enableVibration(false)
        notificationManager.createNotificationChannel(channel)
    }

    private fun getNotification(context: Context, task: UgcUploadTask): Notification? {
        // Tasks are looked up by id, so a later call for the same task reuses the cached
        // TaskNotification and its builder.
        val taskNotification = tasks.find { it.task.id == task.id } ?: let {
            // The factory is keyed by the runtime class of publishInfo. With no factory, null
            // flows back and updateNotification does nothing.
            val factory = UgcPublishTypeAdapter.inst.publishers[task.publishInfo::class]
            val taskNotification = factory?.createTask(task)
            if (taskNotification != null) {
                taskNotification.show(context)
                tasks.add(taskNotification)
            }
            taskNotification
        }
        if (taskNotification != null) {
            return taskNotification.buildNotification(context)?.build()
        }
        return null
    }

}

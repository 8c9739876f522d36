/*
 * Builds a notification for one upload task. show creates the task's RemoteViews and a
 * NotificationCompat.Builder once, and buildNotification later refreshes that same builder and
 * views from the task's current status. Subclasses supply the layout, how it is updated and the
 * pending intents. show must run first, or buildNotification returns null.
 */
package com.ss.android.article.ugc.upload.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.whatshot.R

abstract class BaseTaskNotification(override val task: UgcUploadTask) : TaskNotification {

    private var builder: NotificationCompat.Builder? = null

    private var remoteViews: RemoteViews? = null

    /**
     * If createViews returns null, the builder and views keep their earlier values, so after a
     * first call both stay null.
     */
    override fun show(context: Context) {
        val remoteViews = createViews(context, task)
        if (remoteViews != null) {
            builder = createBuilder(context, remoteViews)
            this@BaseTaskNotification.remoteViews = remoteViews
        }
    }

    override fun buildNotification(context: Context): NotificationCompat.Builder? {
        val builder = builder ?: return null
        val remoteViews = remoteViews ?: return null
        // The four in-progress states make the notification ongoing and not auto-cancelled. Every
        // other status makes it auto-cancel when tapped.
        val isOngoing = task.status == UgcUploadStatus.WAITING
                || task.status == UgcUploadStatus.PROCESSING
                || task.status == UgcUploadStatus.UPLOADING
                || task.status == UgcUploadStatus.PUBLISHING
        builder.setOngoing(isOngoing)
        builder.setAutoCancel(!isOngoing)
        // The same RemoteViews object is updated in place and set again on the builder. Each call
        // therefore returns the shared builder, not a new one.
        updateViews(context, task, remoteViews)
        builder.setContent(remoteViews)
        return builder
    }

    protected abstract fun createViews(context: Context, task: UgcUploadTask): RemoteViews?

    protected abstract fun updateViews(
        context: Context,
        task: UgcUploadTask,
        remoteViews: RemoteViews
    )

    protected abstract fun createTaskIntent(context: Context, task: UgcUploadTask): PendingIntent

    private fun createBuilder(
        context: Context,
        remoteViews: RemoteViews
    ): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(
            context.applicationContext,
            "com.ss.android.article.ugc.upload_UPLOAD"
        )
        builder.setSmallIcon(R.drawable.status_icon)
        builder.setOnlyAlertOnce(false)
        builder.setPriority(Notification.PRIORITY_DEFAULT)
        builder.setCategory(Notification.CATEGORY_PROGRESS)
        builder.setVisibility(Notification.VISIBILITY_PRIVATE)
        builder.setWhen(0)
        builder.setContent(remoteViews)
        builder.setContentIntent(createActivityIntent(context))
        return builder
    }

    protected abstract fun createActivityIntent(context: Context): PendingIntent
}

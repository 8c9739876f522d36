/*
 * Defines a task's notification: show prepares it, and buildNotification returns a builder for the
 * current task state, or null.
 */
package com.ss.android.article.ugc.upload.notification

import android.content.Context
import androidx.core.app.NotificationCompat
import com.ss.android.article.ugc.upload.UgcUploadTask

interface TaskNotification {

    val task: UgcUploadTask

    fun show(context: Context)

    fun buildNotification(context: Context): NotificationCompat.Builder?
}

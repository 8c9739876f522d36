package com.ss.android.article.ugc.upload.notification

import com.ss.android.article.ugc.upload.UgcUploadTask

/** Makes the notification of one kind of upload task; null for tasks of other kinds. */
interface TaskFactory {
    fun createTask(task: UgcUploadTask): TaskNotification?
}

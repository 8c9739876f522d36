/*
 * Chooses the notifier for an upload task. Only tasks whose uploadInfo is UgcVideoUploadInfo get a
 * VideoUploadNotifier; any other task gets null.
 */
package com.ss.android.article.ugc.publish.video

import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.notification.TaskFactory
import com.ss.android.article.ugc.upload.notification.TaskNotification
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo

class VideoUploadTaskFactory : TaskFactory {
    override fun createTask(task: UgcUploadTask): TaskNotification? {
        if (task.uploadInfo is UgcVideoUploadInfo) {
            return VideoUploadNotifier(task)
        }
        return null
    }
}

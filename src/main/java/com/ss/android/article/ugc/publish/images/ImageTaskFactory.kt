/*
 * Creates an ImageUploadNotification for a task whose upload info is image upload info, and
 * returns null for every other task.
 */
package com.ss.android.article.ugc.publish.images

import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.notification.TaskFactory
import com.ss.android.article.ugc.upload.notification.TaskNotification
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo

class ImageTaskFactory : TaskFactory {

    override fun createTask(task: UgcUploadTask): TaskNotification? {
        return if (task.uploadInfo is UgcImageUploadInfo) ImageUploadNotification(task)
        else null
    }
}

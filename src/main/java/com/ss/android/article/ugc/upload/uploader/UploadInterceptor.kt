package com.ss.android.article.ugc.upload.uploader

import com.ss.android.article.ugc.upload.UgcUploadTask

/** What an uploader tells the upload manager: each change of its task, and that the files are up. */
interface UploadInterceptor {
    fun onStatusChanged(task: UgcUploadTask, error: Throwable?)

    /** The files are uploaded; the task can be published. */
    fun onUploaded(task: UgcUploadTask)
}

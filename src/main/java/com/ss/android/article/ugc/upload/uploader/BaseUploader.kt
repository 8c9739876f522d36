/*
 * Drives one task's upload. start gets the vendor uploader from the subclass, hands it the task's
 * upload info and starts it. Later callbacks report status and completion to the interceptor. The
 * volatile cancelled flag, once cancel sets it, silences dispatchStatus and startUploading.
 */
package com.ss.android.article.ugc.upload.uploader

import android.content.Context
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.ttuploader.TTUploader
import com.ss.android.article.ugc.upload.uploadinfo.UgcUploadInfo

/**
 * Uploads one task's files through the vendor uploader and reports to the upload manager. Once
 * cancelled it reports nothing more.
 */
abstract class BaseUploader(private val interceptor: UploadInterceptor, val task: UgcUploadTask) {

    var uploader: TTUploader<*>? = null
        private set

    @Volatile
    private var cancelled = false

    abstract fun getTtUploader(): TTUploader<*>

    @Suppress("UNCHECKED_CAST")
    fun start(context: Context): Boolean {
        // Subclasses must return an uploader that takes UgcUploadInfo; the cast is unchecked.
        val ttUploader = getTtUploader() as TTUploader<UgcUploadInfo>
        // Stored before init, so a cancel arriving from this point on can stop and close it.
        uploader = ttUploader
        ttUploader.init(context, task.uploadInfo)
        return ttUploader.start(context)
    }

    fun cancel() {
        // Set first so that status callbacks raised while stopping are dropped.
        cancelled = true
        uploader?.stop()
        uploader?.close()
    }

    fun shouldUpload(): Boolean = !cancelled

    /** The vendor uploader is done with: it is closed before publishing. */
    fun prepareUpload() {
        uploader?.close()
    }

    fun startUploading() {
        if (!cancelled) interceptor.onUploaded(task)
    }

    fun dispatchStatus(status: UgcUploadStatus, error: Throwable?) {
        // After cancel, the task status stays as it was and the interceptor hears nothing.
        if (cancelled) return
        task.status = status
        interceptor.onStatusChanged(task, error)
    }

    fun onAuthFail(e: Throwable) {
        // The error is recorded on the task even when cancelled; only the status dispatch is
        // skipped.
        task.setError(UgcUploadTask.STAGE_UPLOAD_SDK, "uploader_auth_fail", e.message)
        dispatchStatus(UgcUploadStatus.FAILED, e)
    }
}

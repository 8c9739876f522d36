/*
 * Receives callbacks from a TTVideoUploaderWrapper, drops repeats of the same event, and turns the
 * rest into status changes on the task. Each notification first passes through shouldNotify, which
 * compares it with the last type, value and video info seen and records the new ones. A completion
 * copies the video id and cover fields into the task's UgcVideoUploadInfo. It then checks
 * shouldUpload and runs prepareUpload on an IO coroutine, and returns to the main context to
 * dispatch PUBLISHING and call startUploading. Progress events update the task's progress, while
 * internal and client errors record the error, log it with the popped uploader events and dispatch
 * FAILED.
 */
package com.ss.android.article.ugc.upload.uploader.video

import android.text.TextUtils
import android.util.Log
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.ttuploader.TTErrorCodes
import com.ss.android.article.ugc.upload.ttuploader.TTUploader
import com.ss.android.article.ugc.upload.ttuploader.wrapper.TTVideoUploaderWrapper
import com.ss.android.article.ugc.upload.uploader.BaseUploader
import com.ss.android.article.ugc.upload.uploader.UploadInterceptor
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.ttuploader.TTVideoInfo
import com.ss.ttuploader.UploadEventManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoUploader(
    interceptor: UploadInterceptor,
    task: UgcUploadTask
) : BaseUploader(interceptor, task), TTVideoUploaderWrapper.VideoUploadListener {

    /**
     * Last notification seen, kept by shouldNotify; the starting -1 lets the first event through
     * on its type unless that type is also -1.
     */
    private var lastEventType = -1
    private var lastEventValue = -1L
    private var lastVideoInfo: TTVideoInfo? = null

    /**
     * Every call builds a fresh wrapper that reports back to this instance as its listener.
     */
    override fun getTtUploader(): TTUploader<*> = createUploader()

    protected fun createUploader(): TTVideoUploaderWrapper {
        return TTVideoUploaderWrapper(this)
    }

    override fun onInfo(type: Int, arg: Int, info: String) {
        // do nothing
    }

    override fun onNotify(type: Int, value: Long, info: TTVideoInfo?) {
        if (!shouldNotify(type, value, info)) return
        when (type) {
            // upload complete
            0 -> {
                // Throws ClassCastException if the task carries a different kind of upload info.
                val videoUploadInfo = task.uploadInfo as UgcVideoUploadInfo
                videoUploadInfo.run {
                    videoId = info?.mVideoId
                    coverUrl = info?.mCoverUrl
                    coverUri = info?.mCoverUri

                    // A null or empty video id counts as a failed completion even though the
                    // uploader reported completion; the error code falls back to "error" when info
                    // has none.
                    if (TextUtils.isEmpty(videoId)) {
                        task.setError(
                            "uploader", "uploader_complete_" + (info?.mErrcode
                                ?: "error"), "video_id:$videoId;cover_url$coverUrl"
                        )
                        UgcManager.getInstance().ugcEditorConfig.log(
                            Log.ERROR, "ugc_upload_server",
                            "uploader_" + task.id + ": complete_failed" + ", \n" + task + "\n" + UploadEventManager.instance.popAllEvents()
                        )
                        dispatchStatus(UgcUploadStatus.FAILED, RuntimeException("TTVideoUploader bad result"))
                        // Returning here skips the success log and the publish step.
                        return
                    }
                }
                UgcManager.getInstance().ugcEditorConfig.log(
                    Log.INFO, "ugc_upload_server",
                    "uploader_" + task.id + ": complete_success" + "\n" + videoUploadInfo
                )

                // The work runs on a new scope with the IO context; if shouldUpload returns false
                // nothing more is dispatched. PUBLISHING is dispatched on the main context before
                // startUploading begins.
                CoroutineScope(UgcDependencies.dependency.coroutineContexts.ioContext).launch {
                    if (!shouldUpload()) return@launch
                    prepareUpload()
                    withContext(UgcDependencies.dependency.coroutineContexts.mainContext) {
                        dispatchStatus(UgcUploadStatus.PUBLISHING, null)
                        startUploading()
                    }
                }
            }
            // upload progress
            1 -> {
                // The Long value is truncated to Int before it is stored.
                task.progress = value.toInt()
                dispatchStatus(UgcUploadStatus.UPLOADING, null)
            }
            // uploader internal error
            2 -> {
                // The uploader's error code is mapped to a message, which is recorded as the
                // task's error code with an empty message.
                val internalError = TTErrorCodes.getErrorMessage(info?.mErrcode)
                task.setError(
                    "uploader", internalError, ""
                )
                UgcManager.getInstance().ugcEditorConfig.log(
                    Log.ERROR, "ugc_upload_server",
                    "uploader_" + task.id + ": " + internalError + ", \n" + task + "\n" + UploadEventManager.instance.popAllEvents()
                )
                dispatchStatus(UgcUploadStatus.FAILED, RuntimeException("TTVideoUploader internal error"))
            }
        }
    }

    /**
     * Records a client-side error with its message, logs it with the drained uploader events, and
     * fails the task.
     */
    override fun onError(errorCode: String, errorMsg: String) {
        task.setError(
            "client", errorCode, errorMsg
        )
        UgcManager.getInstance().ugcEditorConfig.log(
            Log.ERROR, "ugc_upload_server",
            "client_" + task.id + ": " + errorCode + ", \n" + task + "\n" + UploadEventManager.instance.popAllEvents()
        )
        dispatchStatus(
            UgcUploadStatus.FAILED,
            RuntimeException("CLIENT_ERROR_PREFIX + $errorCode")
        )
    }

    /**
     * Returns true when the event differs from the last one recorded, and each check updates its
     * own tracked field even if an earlier check already passed. For example, two type-2 events
     * with value 5 and equal info give true, then false. For progress events only a type change or
     * a changed info field counts, so values 40 then 50 with identical info pass only once.
     */
    private fun shouldNotify(type: Int, value: Long, info: TTVideoInfo?): Boolean {
        var should = false

        if (lastEventType != type) {
            lastEventType = type

            should = true
        }

        // the value of a progress event is not compared
        if (type != 1) {
            if (lastEventValue != value) {
                lastEventValue = value

                should = true
            }
        }

        // Compares field by field rather than by reference; a null info equals a null
        // lastVideoInfo, and any difference stores the new object.
        if (lastVideoInfo?.mCoverUri != info?.mCoverUri
            || lastVideoInfo?.mCoverUrl != info?.mCoverUrl
            || lastVideoInfo?.mErrcode != info?.mErrcode
            || lastVideoInfo?.mRedirectLocation != info?.mRedirectLocation
            || lastVideoInfo?.mVideoId != info?.mVideoId
            || lastVideoInfo?.mProgress != info?.mProgress
        ) {
            lastVideoInfo = info

            should = true
        }

        return should
    }
}

/*
 * Drives a multi-image upload through a TTImageUploaderWrapper and turns its callbacks into task
 * state. The wrapper reports through onUploadInfo with an event type: progress events become a
 * size-weighted percentage, per-image completions record each image's uri, and failures set an
 * error on the task and dispatch FAILED. A single-image failure also stops the wrapper.
 * recordChange drops notifications identical to the previous one before any branch runs. When the
 * whole batch completes with every image present, control moves to the main context for
 * shouldUpload and prepareUpload, then to the IO context to dispatch PUBLISHING and call
 * startUploading.
 */
package com.ss.android.article.ugc.upload.uploader.image

import android.text.TextUtils
import android.util.Log
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.ttuploader.TTErrorCodes
import com.ss.android.article.ugc.upload.ttuploader.TTUploader
import com.ss.android.article.ugc.upload.ttuploader.wrapper.TTImageUploaderWrapper
import com.ss.android.article.ugc.upload.uploader.BaseUploader
import com.ss.android.article.ugc.upload.uploader.UploadInterceptor
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.utils.CrashReporter
import com.ss.ttuploader.TTImageInfo
import com.ss.ttuploader.UploadEventManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class ImageUploader(interceptor: UploadInterceptor, task: UgcUploadTask)
    : BaseUploader(interceptor, task), TTImageUploaderWrapper.ImageUploadListener {

    /**
     * Progress already on the task when this uploader was built; computeProgress adds the
     * percentage of image bytes sent on top of it.
     */
    private val uploadIndex: Int = task.progress

    /**
     * Sum of the upload files' lengths, cached by computeProgress; a value of zero or less makes
     * it sum the files again on the next progress event.
     */
    private var totalSize: Long = -1L

    /**
     * Values of the previous notification for recordChange; the -1 and null starting values differ
     * from any real event type 0 to 4, so the first notification always counts as changed.
     */
    private var lastEventType: Int = -1
    private var lastOffset: Long = -1L
    private var lastImageInfo: TTImageInfo? = null
    private var lastMessage: String? = null

    /**
     * A new wrapper is built on each call, with this uploader as its listener.
     */
    override fun getTtUploader(): TTUploader<*> = createWrapper()

    protected fun createWrapper(): TTImageUploaderWrapper{
        return TTImageUploaderWrapper(this)
    }

    /**
     * Fails the task with a client-side error and attaches the image events drained from
     * UploadEventManager to the log.
     */
    override fun onError(errorCode: String, errorMsg: String) {
        task.setError("client", errorCode, errorMsg)
        UgcManager.getInstance().getUgcEditorConfig().log(Log.ERROR, "ugc_upload_server",
                "uploader_${task.id}: $errorCode, \n$task\n${UploadEventManager.instance.popAllImageEvents()}")
        dispatchStatus(UgcUploadStatus.FAILED, RuntimeException(errorMsg))
    }

    override fun onUploadInfo(type: Int, offset: Long, info: TTImageInfo?, message: String?) {
        // Repeated identical notifications stop here, so the branches below run once per distinct
        // state.
        val changed = recordChange(type, offset, info, message)
        if (!changed) return
        when(type) {
            1 -> { // progress
                if (info == null) return
                val progress = computeProgress(info)
                // Equal progress is not dispatched again, which keeps UPLOADING updates to real
                // changes.
                if (progress == task.progress) return
                task.progress = progress
                dispatchStatus(UgcUploadStatus.UPLOADING, null)
            }
            0 -> { // complete
                if (task.status == UgcUploadStatus.FAILED) { // 上传已失败，输出日志后返回
                    UgcManager.getInstance().getUgcEditorConfig().log(Log.ERROR, "ugc_upload_server",
                            "uploader_${task.id}: complete, status_${task.status}")
                    return
                }
                val uploadInfo = task.uploadInfo as UgcImageUploadInfo
                var status: String? = null
                var msg: String = ""

                // Publishing continues only when hasMissingImage() is false and the item list is
                // non-empty. Every other case fails the task with a report of items and upload
                // paths.
                if (!uploadInfo.hasMissingImage()) {
                    val items = uploadInfo.imageItems
                    if (items == null || items.isEmpty()) {
                        status = "uploader_complete_but_images_empty"
                        msg = buildReportJson(uploadInfo)
                    }
                } else {
                    status = "uploader_complete_but_not_uploaded"
                    msg = buildReportJson(uploadInfo)
                }
                if (status != null) {
                    task.setError("uploader", status, msg)
                    UgcManager.getInstance().getUgcEditorConfig().log(Log.ERROR, "ugc_upload_server",
                            "uploader_${task.id}: $status, \n$task\n${UploadEventManager.instance.popAllImageEvents()}")
                    dispatchStatus(UgcUploadStatus.FAILED, RuntimeException("TTImageUploader internal error"))
                } else {
                    UgcManager.getInstance().getUgcEditorConfig().log(Log.INFO, "ugc_upload_server",
                            "uploader_${task.id}: complete, status_${task.status}")
                    // shouldUpload and prepareUpload run on the main context; the PUBLISHING
                    // status and startUploading then run on the IO context, in that order.
                    CoroutineScope(UgcDependencies.dependency.coroutineContexts.mainContext).launch {
                        if (!shouldUpload()) return@launch
                        prepareUpload()
                        withContext(UgcDependencies.dependency.coroutineContexts.ioContext) {
                            dispatchStatus(UgcUploadStatus.PUBLISHING, null)
                            startUploading()
                        }
                    }
                }
            }
            2 -> { // error
                // The error code passed to TTErrorCodes falls back to offset when message is not a
                // Long.
                var errorMsg = TTErrorCodes.getErrorMessage((message as? Long) ?: offset)

                task.setError("uploader", errorMsg, "")
                UgcManager.getInstance().getUgcEditorConfig().log(Log.ERROR, "ugc_upload_server",
                        "uploader_${task.id}: fail, \n$task\n${UploadEventManager.instance.popAllImageEvents()}")
                dispatchStatus(UgcUploadStatus.FAILED, RuntimeException("TTImageUploader internal error"))

            }
            3 -> { // single image completed
                UgcManager.getInstance().getUgcEditorConfig().log(Log.INFO, "ugc_upload_server",
                        "uploader_${task.id}: single_complete, {$message: ${info?.mImageUri}}")
                // Here message is the local file path of the finished image; without it or without
                // info the uri cannot be recorded, so the event is handled as a single failure.
                if (info == null || message == null) {
                    reportSingleFailure(message, offset, info)
                    return
                }
                val uploadInfo = task.uploadInfo as UgcImageUploadInfo
                uploadInfo.updateImageUri(message, info.mImageUri)
            }
            4 -> { // single image failed
                reportSingleFailure(message, offset, info)
            }
        }
    }

    /**
     * Builds the failure report: one entry per image item with its path, uri and whether that path
     * is among the wrapper's upload paths, followed by the full list of upload paths under a
     * separate key.
     */
    private fun buildReportJson(uploadInfo: UgcImageUploadInfo): String {
        val items = uploadInfo.imageItems
        val uploader = uploader as TTImageUploaderWrapper?
        val missingPaths = uploader?.uploadFilePaths?.toSet() ?: emptySet()
        val report = JSONObject()
        val logArr = JSONArray()
        items.forEach {
            val log = JSONObject()
            log.put("path", it.filePath)
            log.put("uri", it.imageUri)
            log.put("upload", missingPaths.contains(it.filePath))
            logArr.put(log)
        }
        report.put("items: ", logArr)
        val uploadArr = JSONArray()
        (this.uploader as TTImageUploaderWrapper?)?.uploadFilePaths?.forEach {
            uploadArr.put(it)
        }
        report.put("upload items", uploadArr)
        return report.toString()
    }

    /**
     * Stops the wrapper, then names the cause from the path in message: no path gives
     * file_no_path, a path with no file gives file_missing, and an existing file gives the offset.
     * For example, offset 3 on an existing file sets the error code uploader_single_fail_3.
     */
    private fun reportSingleFailure(message: String?, offset: Long, info: TTImageInfo?) {
        val uploader = uploader as TTImageUploaderWrapper?
        uploader?.stop()
        val status = if (!TextUtils.isEmpty(message)) {
            val file = File(message)
            if (!file.exists()) {
                "file_missing"
            } else {
                "$offset"
            }
        } else {
            "file_no_path"
        }

        task.setError("uploader", "uploader_single_fail_$status",
                "path: $message\ninfo: [index: ${info?.mFileIndex}, progress: ${info?.mProgress}, uri: ${info?.mImageUri}]")
        UgcManager.getInstance().getUgcEditorConfig().log(Log.ERROR, "ugc_upload_server",
                "uploader_${task.id}: single_fail_$status, \n$task\n${UploadEventManager.instance.popAllImageEvents()}")
        dispatchStatus(UgcUploadStatus.FAILED, RuntimeException("TTImageUploader internal error"))
    }

    /**
     * Weights each file by its byte length: earlier files count 100 times their length and the
     * current file counts mProgress times its length, so dividing by totalSize gives a percentage.
     * With files of 300 and 100 bytes, mFileIndex 1 and mProgress 50, curSize is 50*100 + 100*300
     * = 35000, and 35000 / 400 = 87 by integer division; with uploadIndex 0 the result is 87.
     * Without a wrapper, with no positive total size or with an index out of range, the result is
     * 0.
     */
    private fun computeProgress(info: TTImageInfo): Int {
        var progress = 0
        val uploader = uploader as TTImageUploaderWrapper?
        if (uploader != null) {
            val paths = uploader.uploadFilePaths
            if (totalSize <= 0) {
                val sizes = ArrayList<Long>(paths.size)
                paths.forEach {
                    val file = File(it)
                    if (!file.exists() || !file.canRead()) {
                        CrashReporter.logException(IllegalStateException("Invalid Image File: ${file.path}\nexists: ${file.exists()}\ncanRead: ${file.canRead()}"))
                    } else if (file.length() <= 0) {
                        CrashReporter.logException(IllegalStateException("Invalid Image File: ${file.path}\nlength: ${file.length()}"))
                    }
                    // Invalid files are only reported; their length is still added, and
                    // File.length gives 0 for a file that does not exist.
                    sizes.add(file.length())
                }
                totalSize = sizes.reduce { r, t -> r + t }
            }
            if (totalSize <= 0) {
                CrashReporter.logException(IllegalStateException("Images Total Size is $totalSize\npaths: ${paths.joinToString(";")}"))
            } else if (info.mFileIndex in 0 until paths.size) {
                var curSize = info.mProgress * File(paths[info.mFileIndex]).length()
                for (i in 0 until info.mFileIndex) {
                    curSize += 100 * File(paths[i]).length()
                }
                progress = (uploadIndex + (curSize / totalSize)).toInt()
            }
        }
        return progress
    }

    // Remembers the latest notification and tells whether any of its values changed.
    private fun recordChange(type: Int, offset: Long, info: TTImageInfo?, message: String?): Boolean {
        var changed = false
        if (lastEventType != type) {
            lastEventType = type
            changed = true
        }
        // Offset is ignored for progress events, so a changed offset alone does not make a type 1
        // notification new.
        if (type != 1 && lastOffset != offset) {
            lastOffset = offset
            changed = true
        }
        // The image info is compared by file index, uri and progress; the stored reference is
        // replaced only when one of them differs.
        if (lastImageInfo?.mFileIndex != info?.mFileIndex) {
            lastImageInfo = info
            changed = true
        } else if (lastImageInfo?.mImageUri != info?.mImageUri) {
            lastImageInfo = info
            changed = true
        } else if (lastImageInfo?.mProgress != info?.mProgress) {
            lastImageInfo = info
            changed = true
        }
        if (lastMessage != message) {
            lastMessage = message
            changed = true
        }
        return changed
    }
}

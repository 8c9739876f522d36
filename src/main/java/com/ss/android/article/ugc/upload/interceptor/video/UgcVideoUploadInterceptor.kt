/*
 * Prepares a video upload task before upload and cleans up after it, changing the task's
 * UgcVideoUploadInfo in place (videoPath, coverPath, videoWidth, videoHeight). Before upload, the
 * path may be replaced by an exported file from UgcFileSource. Next, a readable cover with a known
 * size is ensured, and when the config allows, the video is moved to or copied into the copy
 * directory. These steps run in that order, because cover extraction reads the current videoPath
 * and copying acts on the final one. After upload, an IO coroutine deletes the copy unless another
 * pending task still points at it.
 */
package com.ss.android.article.ugc.upload.interceptor.video

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Log
import com.crashlytics.android.Crashlytics
import com.bytedance.service.locator.ServiceLocator
import com.ss.android.article.ugc.base.UgcFileSource
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.file.UgcFileHelper
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UploadManager
import com.ss.android.article.ugc.upload.UploadCopyHelper
import com.ss.android.article.ugc.upload.interceptor.UgcUploadInterceptor
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.utils.getImageSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * Holds no state of its own; everything it changes lives on the task's upload info, so other tasks
 * see those paths through UploadManager.getTasks().
 */
class UgcVideoUploadInterceptor : UgcUploadInterceptor {

    /**
     * Blocks the calling thread through two runBlocking calls; upload info that is not
     * UgcVideoUploadInfo passes through untouched.
     */
    override fun doBeforeUpload(uploadManager: UploadManager, task: UgcUploadTask) {
        Log.d("ugc_uploader_tag", "UgcVideoUploadInterceptor.doBeforeUpload(task $task)")
        val uploadInfo = task.uploadInfo as? UgcVideoUploadInfo
        if (uploadInfo != null) {

            try {
                val fileSource = ServiceLocator.get(UgcFileSource::class.java)
                val path = runBlocking {
                    // The stateId comes from the same uploadInfo object, and the export
                    // destination is the copy path resolved with the flag false.
                    fileSource.exportFile(
                        (task.uploadInfo as? UgcVideoUploadInfo)?.stateId,
                        UploadCopyHelper.resolveCopyPath(
                            UgcDependencies.dependency.application,
                            uploadInfo.videoPath,
                            false
                        ),
                        false
                    ).await()
                }
                // A null export result keeps the current videoPath.
                if (path != null) {
                    uploadInfo.videoPath = path.absolutePath
                }
            } catch (th: NoClassDefFoundError) {
                // 缺少实现类时直接跳过
            } catch (th: Exception) {
                // Other failures are only reported, not rethrown, so the upload goes on with the
                // unexported path.
                Crashlytics.logException(th)
            }

            runBlocking { confirmVideoCover(task, uploadInfo) }

            // Copying is skipped entirely when the config is disabled, leaving videoPath as export
            // and cover steps left it.
            if (UgcDependencies.dependency.config.isEnabled) {
                copyVideo(UgcDependencies.dependency.application, uploadInfo)
            }
        }
    }

    /**
     * Returns at once; cleanup runs later in a new coroutine on the IO context, so the caller does
     * not wait for deletion.
     */
    override fun doAfterUpload(uploadManager: UploadManager, task: UgcUploadTask) {
        CoroutineScope(UgcDependencies.dependency.coroutineContexts.ioContext).launch {
            Log.d("ugc_uploader_tag", "UgcVideoUploadInterceptor.doAfterUpload(task $task)")
            val uploadInfo = task.uploadInfo as? UgcVideoUploadInfo
            if (uploadInfo != null) {
                deleteVideoCopy(UgcDependencies.dependency.application, uploadManager, task, uploadInfo)
            }
        }
    }

    /**
     * 确认视频封面：前端提供的封面可读时补齐宽高，否则从视频中截取一帧作为封面
     */
    private suspend fun confirmVideoCover(task: UgcUploadTask, uploadInfo: UgcVideoUploadInfo) {
        // Runs on the common dispatcher; the runBlocking in doBeforeUpload waits for it to finish.
        withContext(ExecutorProvider.commonDispatcher) {
            Log.d("ugc_uploader_tag",
                "confirm video; path ${uploadInfo.videoPath}; timpstamp: ${uploadInfo.coverTimeStamp}; w: ${uploadInfo.videoWidth}; h: ${uploadInfo.videoHeight}")

            // A readable cover file wins over frame extraction; its pixel size fills in the video
            // size only when width or height is not positive, e.g. width 0 and height 720 both get
            // overwritten from the image.
            uploadInfo.coverPath?.let {
                val cover = File(it)
                if (cover.isFile && cover.canRead()) {
                    //已经封装有的，如果宽高为空的话，得检查一下宽高
                    if (uploadInfo.videoWidth > 0 && uploadInfo.videoHeight > 0) {
                        Log.d("ugc_uploader_tag",
                            "confirm video; cover: ${cover.path}; infow: ${uploadInfo.videoWidth}; infoh: ${uploadInfo.videoHeight}")
                    } else {
                        val wh = it.getImageSize()
                        Log.d("ugc_uploader_tag",
                            "confirm video; cover: ${cover.path}; w: ${wh[0]}; h: ${wh[1]}")
                        uploadInfo.videoWidth = wh[0]
                        uploadInfo.videoHeight = wh[1]
                    }
                    // Leaves the whole block, skipping frame extraction.
                    return@withContext
                }
            }

            // 可能前端没有提供封面，需要自己去生成一下了
            var bitmap: Bitmap? = null
            // Fallback: takes a frame at coverTimeStamp (a time in microseconds for
            // getFrameAtTime). A RuntimeException leaves bitmap null, and errors from release()
            // are swallowed so they cannot mask the result.
            MediaMetadataRetriever().apply {
                try {
                    Log.d("ugc_uploader_tag", "confirm video; retriever")
                    setDataSource(uploadInfo.videoPath)
                    bitmap = getFrameAtTime(uploadInfo.coverTimeStamp)
                } catch (t: RuntimeException) {
                    Log.e("ugc_uploader_tag", "confirm video; retriever", t)
                } finally {
                    try {
                        release()
                    } catch (ex: RuntimeException) {
                    }
                }
            }

            // Without a frame, coverPath and the size keep their earlier values.
            if (bitmap == null) {
                Log.d("ugc_uploader_tag", "confirm video; retriever, no bitmap")
                return@withContext
            }

            Log.d("ugc_uploader_tag", "confirm video; bitmap; w: ${bitmap!!.width}; h: ${bitmap!!.height}")

            // Because the child is the full video path, java.io.File appends it under the task
            // directory: parent /tasks/12 and video /sdcard/a.mp4 give
            // /tasks/12/sdcard/a.mp4.cover.jpeg, which is why the parent directories are created
            // next.
            val cover = File(UgcFileHelper.getTaskFile(task.id.toString()),
                "${uploadInfo.videoPath}.cover.jpeg")

            if (!cover.parentFile.exists()) {
                cover.parentFile.mkdirs()
            }

            // Quality 100; use() closes the stream even if compress throws.
            FileOutputStream(cover).use {
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }

            // 记得更新视频的封面路径和宽高
            uploadInfo.coverPath = cover.path
            // Size is taken from the extracted frame, so it always matches the saved cover.
            uploadInfo.videoWidth = bitmap!!.width
            uploadInfo.videoHeight = bitmap!!.height
        }
    }

    /**
     * Three cases: a path already in the copy directory, a path outside the app cache (only an
     * existing copy is reused, none is made), and all others, which get copied.
     */
    private fun copyVideo(context: Context, uploadInfo: UgcVideoUploadInfo) {
        Log.d("ugc_uploader_tag",
            "UgcVideoUploadInterceptor.copyVideo: ${uploadInfo.videoPath}")
        // A readable file already in the copy directory is used as is; an unreadable one switches
        // to the path toCopyRelativePath returns.
        if (UploadCopyHelper.isInCopyDir(context, uploadInfo.videoPath)) {
            val videoFile = File(uploadInfo.videoPath)
            if (isFileReadable(videoFile)) {
                Log.d("ugc_uploader_tag",
                    "UgcVideoUploadInterceptor.copyVideo: no need")
                return
            }
            uploadInfo.videoPath = UploadCopyHelper.toCopyRelativePath(context, videoFile.path)
        } else if (UploadCopyHelper.isNotInAppCache(context, uploadInfo.videoPath)) {
            val videoFile = File(uploadInfo.videoPath)
            if (!isFileReadable(videoFile)) {
                // 原始文件不可读, 尝试使用已有的复制;
                Log.d("ugc_uploader_tag",
                    "UgcVideoUploadInterceptor.copyVideo: no origin")
                val copyPath = UploadCopyHelper.resolveCopyPath(context, videoFile.path, true)
                val copyVideoFile = File(copyPath)
                if (isFileReadable(copyVideoFile)) {
                    // 复制已经存在;
                    Log.d("ugc_uploader_tag",
                        "UgcVideoUploadInterceptor.copyVideo: valid copy")
                    uploadInfo.videoPath = copyVideoFile.path
                }
            }
            return
        }

        val videoFile = File(uploadInfo.videoPath)
        val copyPath = UploadCopyHelper.resolveCopyPath(context, videoFile.path, true)
        val copyVideoFile = File(copyPath)
        // A readable copy from an earlier run is reused instead of copying again.
        if (isFileReadable(copyVideoFile)) {
            Log.d("ugc_uploader_tag",
                "UgcVideoUploadInterceptor.copyVideo: dest exists")
            uploadInfo.videoPath = copyPath
            return
        }
        try {
            // overwrite replaces an unreadable leftover; on failure the error is only logged and
            // videoPath stays on the original.
            videoFile.copyTo(copyVideoFile, overwrite = true)
            uploadInfo.videoPath = copyPath
            Log.d("ugc_uploader_tag",
                "UgcVideoUploadInterceptor.copyVideo: success")
        } catch (th: Throwable) {
            Log.e("ugc_uploader_tag",
                "UgcVideoUploadInterceptor.copyVideo", th)
        }
    }

    /**
     * Derives the pair of the real path and the copy path, deletes the copy only when it is
     * separate, writable and unused by other tasks, then points videoPath back at the real path.
     */
    private fun deleteVideoCopy(
        context: Context,
        uploadManager: UploadManager,
        task: UgcUploadTask,
        uploadInfo: UgcVideoUploadInfo
    ) {
        Log.d("ugc_uploader_tag",
            "UgcVideoUploadInterceptor.deleteVideoCopy: ${uploadInfo.videoPath}")
        var actualPath: String
        val copyRelativePath: String
        // Works in both directions: from a copy path the real path comes from toCopyRelativePath;
        // from a real path the copy path is resolved with the flag false.
        if (UploadCopyHelper.isInCopyDir(context, uploadInfo.videoPath)) {
            copyRelativePath = uploadInfo.videoPath
            actualPath = UploadCopyHelper.toCopyRelativePath(context, copyRelativePath)
        } else {
            actualPath = uploadInfo.videoPath
            copyRelativePath = UploadCopyHelper.resolveCopyPath(context, actualPath, false)
        }
        // Equal paths mean the video never had a separate copy.
        if (actualPath == copyRelativePath) {
            // 不需要清理复制
            return
        }
        val copyVideoFile = File(copyRelativePath)
        if (!isFileReadable(copyVideoFile) || !copyVideoFile.canWrite()) {
            Log.d("ugc_uploader_tag",
                "UgcVideoUploadInterceptor.deleteVideoCopy: no need")
            return
        }

        // The current task and tasks whose upload info reports hasVideoId() are not counted; any
        // other video task matching either path keeps the copy alive.
        val hasOtherUsing = uploadManager.getTasks().firstOrNull {
            if (it == task || it.uploadInfo.hasVideoId()) {
                return@firstOrNull false
            } else {
                // 唯一是否存在本地视频 path 的 task, 有可能等于原始 path 或者复制 path
                val videoUploadInfo = it.uploadInfo as? UgcVideoUploadInfo
                return@firstOrNull (videoUploadInfo?.videoPath == actualPath)
                    || (videoUploadInfo?.videoPath == copyRelativePath)
            }
        } != null
        if (hasOtherUsing) {
            Log.d("ugc_uploader_tag",
                "UgcVideoUploadInterceptor.deleteVideoCopy: still using")
            // 还有其他任务使用本地视频复制
            return
        }

        try {
            // videoPath is reset below even when delete() returns false or throws.
            copyVideoFile.delete()
            Log.d("ugc_uploader_tag",
                "UgcVideoUploadInterceptor.deleteVideoCopy: success")
        } catch (th: Throwable) {
            Log.e("ugc_uploader_tag",
                "UgcVideoUploadInterceptor.deleteVideoCopy", th)
        }
        uploadInfo.videoPath = actualPath
    }

    /**
     * Directories and missing files count as unreadable.
     */
    private fun isFileReadable(file: File): Boolean {
        return file.exists() && file.isFile && file.canRead()
    }
}

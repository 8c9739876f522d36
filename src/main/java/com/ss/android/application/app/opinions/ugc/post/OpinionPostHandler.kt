/*
 * Turns the user's text, rich spans and chosen album media into one UgcUploadTask and hands it to
 * the upload service. Each post method launches a coroutine on the fast main dispatcher combined
 * with contextJob, and checks hashtags before anything else. It then pairs an upload-info object
 * with a publish-info object. The video path also extracts the first frame as a cover and writes
 * it to a cache file off the main thread. The callback gets onShow on each failure that stops a
 * post, and onHide once the task has started.
 */
package com.ss.android.application.app.opinions.ugc.post

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.bytedance.mediachooser.album.AlbumHelper
import com.crashlytics.android.Crashlytics
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity
import com.ss.android.application.app.opinions.ugc.toTitleRichContent
import com.ss.android.application.article.opinion.OpinionPageListener
import com.ss.android.application.article.opinion.ugc.HashtagGenerator
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.article.ugc.upload.service.UgcPublishPermissions
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadItem
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.buzz.RichSpan
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.network.threadpool.ExecutorProvider
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * activity supplies the application context and the cache directory, and contextJob is merged into
 * every coroutine these methods launch.
 */
class OpinionPostHandler(private val activity: OpinionPostActivity, private val contextJob: CoroutineContext) {

    fun doPostImages(
        input: String,
        inputRichSpan: List<RichSpan.RichSpanItem>?,
        eventExtras: JSONObject,
        mediaList: List<AlbumHelper.MediaInfo>?,
        callback: OpinionPageListener?,
        permissions: UgcPublishPermissions?
    ) {
        GlobalScope.launch(contextJob + ExecutorProvider.fastMainDispatcher) {
            // A failed hashtag check logs to Crashlytics, calls onShow and returns before any
            // media is read.
            if (!HashtagGenerator.checkAndGenerateHashtag(input, inputRichSpan)) {
                Crashlytics.logException(Exception("create hashtag failed"))
                callback?.onShow()
                return@launch
            }

            val mediaItemList = mutableListOf<MediaItem>()
            mediaList?.forEach {
                // Only images are uploaded here, and any other MediaInfo is reported and dropped.
                // A null list, or one with no images, still starts a task with no images.
                val img = it as? AlbumHelper.ImageInfo
                if(img == null) {
                    ErrorReporter.report(Throwable("Unexpected Media Info"))
                } else {
                    val mediaItem = MediaItem(
                            img.dateTaken,
                            img.imagePath,
                            if (img.mimeType.isNullOrEmpty()) "image/*"
                            else img.mimeType,
                            "",
                            ""
                    ).apply {
                        // Non-positive sizes fall back to 720 wide by 480 high, so an image
                        // reported as 0x0 is sent as 720x480.
                        mHeight = if (img.imageHeight <= 0) 480 else img.imageHeight
                        mWidth = if (img.imageWidth <= 0) 720 else img.imageWidth
                    }
                    mediaItemList += mediaItem
                }
            }

            // Only the path and size reach the upload items, so dateTaken and the mime type stay
            // on the MediaItem.
            val imgInfo = UgcImageUploadInfo(mediaItemList.map { UgcImageUploadItem(it.filePath, it.mWidth, it.mHeight) })

            // Null spans become an empty list, and the empty long array and trailing null are
            // passed as fixed values.
            val imgPublishInfo = UgcImagesPublishInfo(
                    input,
                    inputRichSpan?.map { it.toTitleRichContent() } ?: listOf(),
                    longArrayOf(),
                    permissions,
                    null
            )

            UgcManager.getInstance().getUploadServiceApi().startTask(
                    activity.applicationContext, UgcUploadTask(imgInfo, imgPublishInfo, eventExtras)
            )
            // onHide is called only after the task has been handed to the upload service.
            callback?.onHide()
        }
    }

    fun doPostVideo(
        input: String,
        inputRichSpan: List<RichSpan.RichSpanItem>?,
        eventExtras: JSONObject,
        mediaList: List<AlbumHelper.MediaInfo>?,
        callback: OpinionPageListener?,
        permissions: UgcPublishPermissions?
    ) {
        // Only the first item counts, and only if it is a VideoInfo. Otherwise nothing is launched
        // and the callback is never called.
        val video = mediaList?.getOrNull(0) as? AlbumHelper.VideoInfo
        // Inside apply, videoPath and duration are read from the VideoInfo.
        video?.apply {
            GlobalScope.launch(contextJob + ExecutorProvider.fastMainDispatcher) {
                if (!HashtagGenerator.checkAndGenerateHashtag(input, inputRichSpan)) {
                    Crashlytics.logException(Exception("create hashtag failed"))
                    callback?.onShow()
                    return@launch
                }

                // The frame at time 0 becomes the cover. Any exception while reading the file
                // yields null. release runs in finally and ignores its own RuntimeException, so
                // cleanup cannot replace the result, and a null cover ends the post with onShow.
                val retriever = MediaMetadataRetriever()
                val coverBitmap =
                    (try {
                        retriever.setDataSource(videoPath)
                        retriever.getFrameAtTime(0)
                    } catch (e: Exception) {
                        null
                    } finally {
                        try {
                            retriever.release()
                        } catch (e: RuntimeException) {
                        }
                    }) ?: run {
                        callback?.onShow()
                        return@launch
                    }

                val coverFile = File.createTempFile("cover", "tmp", activity.cacheDir)
                // JPEG compression at quality 100 runs on commonDispatcher, keeping the disk write
                // off the main thread. compress returns false when writing fails, and use closes
                // the stream either way.
                val saveResult = withContext(ExecutorProvider.commonDispatcher) {
                    // 写入文件
                    FileOutputStream(coverFile).use { out ->
                        coverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    }
                }

                if (!saveResult) {
                    callback?.onShow()
                    return@launch
                }

                // Width and height come from the cover frame, not from the VideoInfo.
                val videoInfo = UgcVideoUploadInfo(
                    videoPath,
                    coverBitmap.width,
                    coverBitmap.height,
                    0L,
                    coverFile.path
                )
                try {
                    // The division truncates, so a duration of 15500 gives 15. If this step fails,
                    // the error is reported and the upload continues without mExtJSON.
                    videoInfo.mExtJSON = JSONObject().let { jo ->
                        jo.putOpt("duration", (duration / 1000).toInt())
                        jo.toString()
                    }
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                }

                val videoPublishInfo = UgcVideoPublishInfo(
                        input,
                        inputRichSpan?.map { it.toTitleRichContent() } ?: listOf(),
                        longArrayOf(),
                        permissions
                )

                UgcManager.getInstance().getUploadServiceApi().startTask(
                    activity.applicationContext, UgcUploadTask(videoInfo, videoPublishInfo, eventExtras)
                )
                callback?.onHide()
            }
        }
    }
}

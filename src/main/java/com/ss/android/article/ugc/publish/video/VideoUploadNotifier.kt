/*
 * Builds and refreshes the custom notification layout for one video upload task. createViews
 * inflates the layout, sets the cover image and wires the retry button to restart the task through
 * UgcUploadService. updateViews then shows one of the progress, success or fail sections, chosen
 * by the task's status. Tapping the notification body uses the app-wide intent factory from
 * UgcManager.
 */
package com.ss.android.article.ugc.publish.video

import android.app.PendingIntent
import android.content.Context
import android.media.ThumbnailUtils
import android.view.View
import android.widget.RemoteViews
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.notification.BaseTaskNotification
import com.ss.android.article.ugc.upload.service.UgcUploadService
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.article.whatshot.R
import com.ss.android.framework.permission.RomChecker
import com.ss.android.utils.decodeSampledBitmap

class VideoUploadNotifier(task: UgcUploadTask) : BaseTaskNotification(task) {
    /**
     * The cast runs at construction, so a task whose uploadInfo is not a UgcVideoUploadInfo throws
     * ClassCastException before any view is built.
     */
    private val videoUploadInfo = task.uploadInfo as UgcVideoUploadInfo
    override fun createActivityIntent(context: Context): PendingIntent {
        return UgcManager.getInstance().notificationIntentFactory.createPendingIntent(context)
    }

    override fun createTaskIntent(context: Context, task: UgcUploadTask): PendingIntent {
        // The task id becomes the request code, so each task gets its own PendingIntent; toInt
        // keeps only the low 32 bits of the Long id. FLAG_UPDATE_CURRENT replaces the extras of an
        // existing matching intent.
        return PendingIntent.getService(context, task.id.toInt(),
                UgcUploadService.buildStartTaskIntent(context, task.id), PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override fun createViews(context: Context, task: UgcUploadTask): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.ugc_upload_notification_for_video)

        if (RomChecker.needTransparentBackground()) {
            // An ARGB color of 0 has zero alpha, so the root layout background becomes fully
            // transparent on ROMs the checker flags.
            remoteViews.setInt(R.id.video_upload_notification, "setBackgroundColor", 0)
        }

        val widthLimit = context.resources.getDimensionPixelSize(R.dimen.ugc_notification_image_width)
        val heightLimit = context.resources.getDimensionPixelOffset(R.dimen.ugc_notification_image_height)
        val coverPath = videoUploadInfo.coverPath

        // The elvis covers both a null coverPath and a null result from decoding, so either case
        // falls back to a thumbnail taken from the video file; if that is null too, the image view
        // keeps its layout default.
        val bitmap = coverPath?.let {
            context.decodeSampledBitmap(coverPath, widthLimit, heightLimit)
        } ?: ThumbnailUtils.createVideoThumbnail(videoUploadInfo.videoPath, 1)

        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.video_upload_notification_cover_iv, bitmap)
        }

        // The retry icon sends the start-task intent for this same task id.
        remoteViews.setOnClickPendingIntent(R.id.ugc_upload_notification_fail_retry_iv, createTaskIntent(context, task))
        return remoteViews
    }

    override fun updateViews(context: Context, task: UgcUploadTask, remoteViews: RemoteViews) {
        // Statuses outside the listed groups leave the views as they were. INVISIBLE rather than
        // GONE keeps hidden sections holding their space.
        when (task.status) {
            UgcUploadStatus.WAITING, UgcUploadStatus.PROCESSING, UgcUploadStatus.UPLOADING, UgcUploadStatus.PUBLISHING ->
                run {
                    remoteViews.setViewVisibility(R.id.video_upload_notification_progress_section, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.video_upload_notification_success_section, View.INVISIBLE)
                    remoteViews.setViewVisibility(R.id.video_upload_notification_fail_section, View.INVISIBLE)
                    remoteViews.setTextViewText(R.id.ugc_upload_notification_progress_tv, context.getString(R.string.upload_progress, task.progress))
                    // Before upload starts the bar is indeterminate. During UPLOADING and
                    // PUBLISHING it is determinate against a max of 100, so progress 40 fills 40
                    // percent and the text shows the same value.
                    if (task.status == UgcUploadStatus.WAITING || task.status == UgcUploadStatus.PROCESSING) {
                        remoteViews.setProgressBar(R.id.ugc_upload_notification_progress_bar, 100, task.progress, true)
                    } else {
                        remoteViews.setProgressBar(R.id.ugc_upload_notification_progress_bar, 100, task.progress, false)
                    }
                }
            UgcUploadStatus.FAILED ->
                run {
                    remoteViews.setViewVisibility(R.id.video_upload_notification_progress_section, View.INVISIBLE)
                    remoteViews.setViewVisibility(R.id.video_upload_notification_success_section, View.INVISIBLE)
                    remoteViews.setViewVisibility(R.id.video_upload_notification_fail_section, View.VISIBLE)
                }
            UgcUploadStatus.FINISHED ->
                run {
                    remoteViews.setViewVisibility(R.id.video_upload_notification_progress_section, View.INVISIBLE)
                    remoteViews.setViewVisibility(R.id.video_upload_notification_success_section, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.video_upload_notification_fail_section, View.INVISIBLE)
                }
            else -> {}
        }
    }


}

/*
 * Builds and refreshes the custom notification layout shown while an image post uploads.
 * createViews inflates the layout and fills in the image count. It wires the retry icon to a
 * service intent for this task and starts a background decode for the cover picture. updateViews
 * takes a RemoteViews and switches between the progress, success and failure sections according to
 * task.status. Both methods read uploadInfo, which is cast from the task when the object is
 * constructed.
 */
package com.ss.android.article.ugc.publish.images

import android.app.PendingIntent
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.notification.BaseTaskNotification
import com.ss.android.article.ugc.upload.service.UgcUploadService
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.whatshot.R
import com.ss.android.framework.permission.RomChecker
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.utils.decodeSampledBitmap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageUploadNotification(task: UgcUploadTask): BaseTaskNotification(task) {

    override fun createActivityIntent(context: Context): PendingIntent {
        return UgcManager.getInstance().notificationIntentFactory.createPendingIntent(context)
    }

    /**
     * The task id is used as the request code, so each task gets its own PendingIntent.
     * FLAG_UPDATE_CURRENT lets a repeated call for the same task update the existing intent
     * instead of adding a second one.
     */
    override fun createTaskIntent(context: Context, task: UgcUploadTask): PendingIntent {
        return PendingIntent.getService(context, task.id.toInt(),
                UgcUploadService.buildStartTaskIntent(context, task.id), PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override fun createViews(context: Context, task: UgcUploadTask): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.ugc_upload_notification_for_image)
        // On ROMs flagged by RomChecker, the root background is set to a fully transparent colour.
        if (RomChecker.needTransparentBackground()) {
            views.setInt(R.id.image_upload_notification, "setBackgroundColor", 0x00000000)
        }
        val imageItems = uploadInfo.imageItems
        views.setTextViewText(R.id.image_upload_notification_count_text, "${imageItems.size}")
        if (imageItems.isNotEmpty()) {
            // The first image that decodes becomes the notification cover.
            GlobalScope.launch(ExecutorProvider.fastMainDispatcher) {
                // The loop runs on the main dispatcher and switches to commonDispatcher for each
                // decode. createViews returns without waiting for it, so the cover reaches the
                // views only when a decode succeeds.
                for (item in imageItems) {
                    val destWidth = context.resources.getDimensionPixelSize(R.dimen.ugc_notification_image_width)
                    val destHeight = context.resources.getDimensionPixelOffset(R.dimen.ugc_notification_image_height)
                    // result is true only when a bitmap was decoded. The first let yields Unit
                    // after setting the bitmap, or null when decoding failed, and the second let
                    // turns that into a Boolean. Example: with three items where the first file
                    // fails to decode and the second succeeds, the second image becomes the cover
                    // and the third is never decoded.
                    val result = withContext(ExecutorProvider.commonDispatcher) {
                        val bitmap = context.decodeSampledBitmap(item.filePath, destWidth, destHeight)
                        bitmap?.let {
                            views.setImageViewBitmap(R.id.image_upload_notification_cover_iv, it)
                        }.let {
                            it != null
                        }
                    }
                    if (result) {
                        break
                    }
                }
            }
        }
        // The retry icon restarts this task through UgcUploadService, using the intent from
        // createTaskIntent.
        views.setOnClickPendingIntent(R.id.ugc_upload_notification_fail_retry_iv, createTaskIntent(context, task))
        return views
    }

    override fun updateViews(context: Context, task: UgcUploadTask, remoteViews: RemoteViews) {
        // Each handled status shows exactly one of the three sections. Any other status leaves the
        // views as they were.
        when (task.status) {
            UgcUploadStatus.WAITING, UgcUploadStatus.PROCESSING, UgcUploadStatus.UPLOADING, UgcUploadStatus.PUBLISHING -> {
                remoteViews.setViewVisibility(R.id.image_upload_notification_progress_section, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.image_upload_notification_success_section, View.INVISIBLE)
                remoteViews.setViewVisibility(R.id.image_upload_notification_fail_section, View.INVISIBLE)
                remoteViews.setTextViewText(R.id.ugc_upload_notification_progress_tv,
                        context.getString(R.string.upload_progress, task.progress))
                // WAITING and PROCESSING show an indeterminate bar. UPLOADING and PUBLISHING draw
                // task.progress against a fixed maximum of 100, so a progress of 40 fills 40% of
                // the bar.
                if (task.status == UgcUploadStatus.WAITING || task.status == UgcUploadStatus.PROCESSING) {
                    remoteViews.setProgressBar(R.id.ugc_upload_notification_progress_bar, 100, task.progress, true)
                } else {
                    remoteViews.setProgressBar(R.id.ugc_upload_notification_progress_bar, 100, task.progress, false)
                }
            }
            UgcUploadStatus.FAILED -> {
                remoteViews.setViewVisibility(R.id.image_upload_notification_progress_section, View.INVISIBLE)
                remoteViews.setViewVisibility(R.id.image_upload_notification_success_section, View.INVISIBLE)
                remoteViews.setViewVisibility(R.id.image_upload_notification_fail_section, View.VISIBLE)
            }
            UgcUploadStatus.FINISHED -> {
                remoteViews.setViewVisibility(R.id.image_upload_notification_progress_section, View.INVISIBLE)
                remoteViews.setViewVisibility(R.id.image_upload_notification_success_section, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.image_upload_notification_fail_section, View.INVISIBLE)
            }
            else -> {
            }
        }
    }

    /**
     * The cast runs at construction, so a task whose uploadInfo is not a UgcImageUploadInfo makes
     * the constructor throw ClassCastException.
     */
    private val uploadInfo = task.uploadInfo as UgcImageUploadInfo
}

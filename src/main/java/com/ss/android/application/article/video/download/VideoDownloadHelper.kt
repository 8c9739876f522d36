/*
 * Starts the video download service and binds a caller's connection to it once a permission check
 * passes, and separately downloads ad videos ahead of time. A bind request goes through
 * bindVideoService and then startAndBind. If the permission is already held, the service is
 * started and bound at once. If not, the permission is requested and ServiceBindPermissionCallback
 * finishes the job: on grant it does the same start and bind, and on denial it records a
 * failed-download statistic and posts VideoDownloadFailEvent. preDownloadVideo lazily creates one
 * shared VideoDownloadManager and reuses it for every later pre-download.
 */
package com.ss.android.application.article.video.download

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.application.article.video.VideoDownloadService
import com.ss.android.buzz.event.Events
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.videoCore.event.VideoDownloadFailEvent
import org.greenrobot.eventbus.EventBus

object VideoDownloadHelper {
    /**
     * Only preDownloadVideo sets this, from the application context on its first call, and the
     * object keeps it for its whole lifetime.
     */
    private var preDownloader: com.ss.android.application.article.video.VideoDownloadManager? = null

    /**
     * Downloads an in-house ad's video ahead (VideoDownloadManager, by video id into the share folder) when its
     * play URL is already resolved (VideoCacheManager) and it isn't saved yet; a null ad or one without a valid
     * video is left alone.
     */
    @JvmStatic
    @Synchronized
    fun preDownloadVideo(context: Context, ad: com.ss.android.application.article.ad.model.AdContract?) {
        val video = ad?.videoInfo ?: return
        if (!video.isValid()) return
        // If no cache entry exists for this id, there is no URL to fetch, so nothing is queued.
        val url = VideoCacheManager.getInstance().getEntry(video.mId)?.url ?: return
        val saved = java.io.File(com.ss.android.application.social.SocialFileUtils.getShareDir(context, false), video.mId)
        if (saved.exists()) return
        // Because the method is @Synchronized, this check-then-create step cannot build two
        // managers when two calls overlap.
        val downloader = preDownloader
            ?: com.ss.android.application.article.video.VideoDownloadManager(context.applicationContext).also { preDownloader = it }
        downloader.startDownload(video.mId, url, null, null)
    }


    /**
     * A null activity or connection is silently ignored. Otherwise binding may happen now or only
     * after a permission prompt, so the caller cannot assume the service is connected when this
     * returns.
     */
    fun bindVideoService(
        activity: Activity?,
        connection: ServiceConnection?
    ) {
        if (activity == null || connection == null) return
        startAndBind(activity, connection)
    }

    private fun startAndBind(
        activity: Activity?,
        connection: ServiceConnection?
    ) {
        if (activity == null || connection == null) return
        val context = activity.applicationContext
        // When the permission is missing, binding is deferred to the callback, and this branch
        // does nothing further.
        if (!PermissionHelper.hasPermissions(5)) {
            PermissionHelper.requestPermissions(
                activity, ServiceBindPermissionCallback(
                    activity,
                    connection,
                    context
                ), 5
            )
        } else {
            //start download service
            val intent =
                Intent(activity, VideoDownloadService::class.java)
            // On Android, startService can throw IllegalStateException, for example when the app
            // is in the background. Swallowing it lets bindService still run.
            try {
                activity.startService(intent)
            } catch (ignore: IllegalStateException) {
            }

            // BIND_AUTO_CREATE creates the service if it is not running. The connection's
            // onServiceConnected then arrives asynchronously.
            activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Keeps the activity and connection until the permission result arrives. startAndBind passes
     * the application context as context, and it is used only for the statistic sent on denial.
     */
    internal class ServiceBindPermissionCallback(
        private val activity: Activity,
        private val connection: ServiceConnection,
        private val context: Context
    ) : PermissionCallback {

        /**
         * Repeats startAndBind's granted branch, so a change to one should be made to both.
         */
        override fun onGranted() {
            //start download service
            val intent =
                Intent(activity, VideoDownloadService::class.java)
            try {
                activity.startService(intent)
            } catch (ignore: IllegalStateException) {
            }

            activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }

        override fun onDenied(permission: List<String>) {
            // Builds a download-result event carrying result "fail", the current network access
            // type and fail_result "permission_deny".
            Events.RtDownloadResult(EventParamHelper(javaClass.getName())).apply {
                combineMapV3(
                    hashMapOf<String, Any>("result" to "fail").apply {
                        put("network", NetworkUtils.getNetworkAccessType(context))
                        put("fail_result", "permission_deny")
                    }
                )
            }.let {
                StatisticManager.onEvent(context, it)
            }

            // No service connection will be made, so listeners learn of the failure through the
            // event bus.
            EventBus.getDefault().post(VideoDownloadFailEvent("permission_deny"))
        }
    }
}

/*
 * Shares content by preparing a local media file and passing its path to the registry navigator's
 * navigateToLogin: an image path with code 1 from trackShareStarted, and a video path with code 2
 * from trackShareResult. trackShareStarted loads or watermarks a bitmap on a background dispatcher
 * and writes it out as a JPEG. trackShareResult resolves a download URL, reuses an
 * already-downloaded video or starts a download through the bound service, and shows a progress
 * dialog. Progress and failure arrive as EventBus events, which reach this object only after
 * onShareSettled(1) has registered it. The fields carry the key, URL, manager and flags between
 * these callbacks, and the activity and dialog are held weakly.
 */
package com.ss.android.application.social.impl

import android.app.Activity
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.text.TextUtils
import android.widget.Toast
import com.ss.android.application.article.feed.ArticleApiClient
import com.ss.android.application.article.share.VideoDownloadProgressDialog
import com.ss.android.application.article.share.base.ShareConfig
import com.ss.android.application.article.share.base.ShareDialog
import com.ss.android.application.article.share.ShareChannel
import com.ss.android.application.article.share.delegate.ShareStatisticsHandler
import com.ss.android.application.article.share.detail.ShareDownloadUtil
import com.ss.android.application.article.video.VideoDownloadHelper
import com.ss.android.application.article.video.VideoDownloadManager
import com.ss.android.application.article.video.VideoDownloadService
import com.ss.android.article.whatshot.R
import com.ss.android.framework.image.load.loadBitmapAsync
import com.ss.android.framework.image.manager.ImageDownloadHelper
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.share.IShareSummary
import com.ss.android.uilib.base.coroutineContextFor
import com.ss.android.uilib.base.writeToFile
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.kit.Logger
import com.ss.android.utils.kit.string.StringUtils
import com.ss.android.videoCore.VideoCoreModel
import com.ss.android.videoCore.event.DownloadExceptionEvent
import com.ss.android.videoCore.event.DownloadUpdateProgressEvent
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * actionType is only used as the argument to buildShareSummary when a watermarked image is built.
 */
class XenderShareAction(val actionType: Int) : ShareStatisticsHandler {
    private var eventHelper : EventParamHelper? = null
    private var videoHelper: VideoDownloadManager? = null
    private var videoId = ""
    private var activityRef : WeakReference<Activity>? = null
    private var progressDialogRef: WeakReference<VideoDownloadProgressDialog>? = null
    /**
     * Set when the download completes or fails, so the dialog's dismiss listener can tell a
     * finished download from a cancelled one.
     */
    private var downloadFinished = false
    /**
     * Set once bindAndDownload starts; before that, dismissing the dialog never finishes the
     * activity.
     */
    private var shareStarted = false
    /**
     * Derived from videoId; used both for the downloaded-file lookups and to drop download events
     * that belong to other keys.
     */
    private var downloadKey = ""
    /**
     * Holds the resolved download URL, which startDownload receives as its second argument.
     */
    private var filePath = ""

    private fun getProgressDialog(): VideoDownloadProgressDialog? {
        return progressDialogRef?.get()
    }

    // A null dialog clears the reference
    private fun setProgressDialog(dialog: VideoDownloadProgressDialog?) {
        progressDialogRef = dialog?.let { WeakReference<VideoDownloadProgressDialog>(it) }
    }

    override fun trackShareStarted(shareSummary: IShareSummary, activity: Activity,
                                   shareUrl: String, eventHelper: EventParamHelper) {
        if (activity.isFinishing) {
            return
        }
        // If the dialog cannot be created or shown, the method returns without sharing and without
        // storing eventHelper.
        val progressDialog = try {ProgressDialog(activity).apply { show() }} catch (e: Exception) { return }
        this.eventHelper = eventHelper
        var imagePath = ""
        GlobalScope.launch(ExecutorProvider.backgroundDispatcher) {
            // Plain images are loaded directly from imageUrl, while watermarked ones are drawn
            // from a summary built for actionType. A null target or a null bitmap dismisses the
            // dialog and ends the share.
            var target = if (!shareSummary.isWatermarkImage) {
                loadBitmapAsync(shareSummary.imageUrl, activity)
            } else {
                var summary = shareSummary.buildShareSummary(activity, actionType)
                WatermarkProvider.createWatermark(activity, summary)
            }
            val bitmap = target?.await()
            if (bitmap == null) {
                try {
                    progressDialog?.dismiss()
                } catch (e: Exception) {
                    Logger.d("buzz", "progressDialog dismiss fail $e");
                }
                return@launch
            }
            // A random UUID name gives each share its own file in the default picture directory
            // instead of overwriting an earlier one.
            var file = File(ImageDownloadHelper.getInstance(activity).getDefaultPictureDownloadDir(),
                    UUID.randomUUID().toString() + ".jpeg")
            val written =bitmap.writeToFile(file)
            try {
                progressDialog?.dismiss()
            } catch (e: Exception) {
                Logger.d("buzz", "progressDialog dismiss fail $e");
            }
            // Navigation happens only if the JPEG was written; a failed write just dismisses the
            // dialog.
            if (written) {
                imagePath = file.absolutePath
                com.ss.android.buzz.browser2.BuzzRegistry.accessor.navigator?.navigateToLogin(activity, true, imagePath, 1, eventHelper)
            }
        }
    }

    override fun trackShareResult(summary: IShareSummary, activity: Activity, isGif: Boolean, eventParamHelper: EventParamHelper, helper: ShareChannel)
    {
        this.eventHelper = eventParamHelper
        this.videoId = summary.videoId ?: ""
        // The key is computed before the coroutine starts, so the cache checks and the event
        // filters use the same value.
        downloadKey = ShareDownloadUtil.getVideoFileName(videoId)
        val hint =
                activity.getString(if (isGif) R.string.share_downloading_gif_dialog else R.string.share_downloading_video_dialog)

        activityRef = WeakReference(activity)
        val downloadProgressDialog = VideoDownloadProgressDialog.Builder()
                .setHint(hint)
                .setContext(activity)
                .setTheme(R.style.share_video_choose_dialog_theme)
                .setDismissListener(object : ShareDialog.DismissListener {
                    // The activity is finished only when the dialog closes mid-download; a dismiss
                    // after completion or error, or before the download began, leaves it open.
                    override fun onDismiss() {
                        if (shareStarted && !downloadFinished) {
                            activity.finish()
                            setProgressDialog(null)
                        }
                    }

                })
                .buildDialog()
        setProgressDialog(downloadProgressDialog)
        // The context from coroutineContextFor(activity) is combined with the fast main
        // dispatcher, so the toast, dialog and finish calls run on the main thread.
        GlobalScope.launch(coroutineContextFor(activity).plus(ExecutorProvider.fastMainDispatcher)) {
            var downloadUrl = summary.shareDownloadUrl
            // Fallback path: the URL is fetched using the share-direct-guide logo name. The fetch
            // yields null when the id or logo name is empty or the request throws, and that ends
            // in a failure toast and finish.
            if (StringUtils.isEmpty(downloadUrl)) {
                val shareVideoDirectGuide = ShareConfig.getInstance().shareDirectGuide.value
                downloadUrl = fetchVideoDownloadUrl(summary.videoId, shareVideoDirectGuide?.share_video_direct_logo_name).await()

                if (StringUtils.isEmpty(downloadUrl)) {
                    ToastUtils.show(R.string.share_failed, Toast.LENGTH_LONG)
                    activity.finish()
                    return@launch
                }
            }
            filePath = downloadUrl ?: ""
            // An existing download skips the network check and the dialog and navigates straight
            // away with code 2; a cached entry with an empty path just finishes the activity.
            if (ShareDownloadUtil.isVideoDownloaded(downloadKey, activity)) {
                val path = ShareDownloadUtil.getVideoPath(downloadKey)
                if (!TextUtils.isEmpty(path)) {
                    com.ss.android.buzz.browser2.BuzzRegistry.accessor.navigator?.navigateToLogin(activity, true, path!!, 2, eventParamHelper)
                    return@launch
                } else {
                    activity.finish()
                    return@launch
                }
            }
            // With no network the activity is finished without any message.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                try {
                    downloadProgressDialog.show()
                } catch (e: Exception) {
                    activity.finish()
                    return@launch
                }
                bindAndDownload(activity, summary)
            } else {
                activity.finish()
            }
        }
    }

    private fun bindAndDownload(activity: Activity, summary: IShareSummary?) {

        shareStarted = true
        // The first call binds the service, and the download starts in onServiceConnected; later
        // calls reuse the manager kept in videoHelper.
        if (videoHelper == null) {
            VideoDownloadHelper.checkNetworkAndDownload(activity, serviceConnection)
        } else {
            videoHelper?.startDownload(downloadKey, filePath, VideoCoreModel.Position.WhatsAppShare, eventHelper)
        }
    }


    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            if (service is VideoDownloadService.DownloadBinder) {
                videoHelper = service.downloadManager
            }
            // If the binder is not a DownloadBinder, a manager kept from an earlier connection is
            // still used; with none, the null-safe call does nothing.
            videoHelper?.startDownload(downloadKey, filePath, VideoCoreModel.Position.WhatsAppShare, eventHelper)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * Runs on the API dispatcher and turns every exception into null, so callers only have to
     * handle an empty result.
     */
    private fun fetchVideoDownloadUrl(videoId: String?, logoName: String?): Deferred<String?> = GlobalScope.async(ExecutorProvider.apiDispatcher) {
        if (StringUtils.isEmpty(videoId) || StringUtils.isEmpty(logoName)) {
            return@async null
        }

        val result: String?
        try {
            result = ArticleApiClient.getInstance().getShareVideoDownloadLink(videoId, logoName)
        } catch (e: Exception) {
            e.printStackTrace()
            return@async null
        }

        return@async result
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadUpdateProgressEvent(event: DownloadUpdateProgressEvent) {
        if (!StringUtils.equal(event.key, downloadKey)) {
            return
        }

        // Events are acted on only while the dialog reference is still set, and that includes the
        // completion handling below.
        getProgressDialog()?.run {
            setMaxProgress(event.total)
            updateProgress(event.progress)
            // Completion is detected when progress equals total, for example 5000 of 5000.
            // downloadFinished is set before dismiss so the dismiss listener does not finish the
            // activity.
            if (event.total == event.progress) {
                downloadFinished = true
                dismiss()
                val path = ShareDownloadUtil.getVideoPath(downloadKey)
                val activity = activityRef?.get()
                // Navigation needs a saved path, a live activity and a helper; if any is missing,
                // the share fails with a toast and the activity is finished.
                if (path != null && activity != null && eventHelper != null) {

                    com.ss.android.buzz.browser2.BuzzRegistry.accessor.navigator?.navigateToLogin(activity, true, path, 2, eventHelper!!)

                } else {
                    ToastUtils.show(R.string.share_failed, Toast.LENGTH_LONG)
                    activityRef?.get()?.finish()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadExceptionEvent(event: DownloadExceptionEvent) {
        if (!StringUtils.equal(event.key, downloadKey)) {
            return
        }
        // Only failures for the share position are handled; other downloads using the same key are
        // ignored.
        if ( event.position != VideoCoreModel.Position.WhatsAppShare ) {
            return
        }
        // Setting this before the dismiss keeps the listener from finishing the activity a second
        // time; it is finished explicitly below.
        downloadFinished = true
        getProgressDialog()?.dismiss()
        ToastUtils.show(R.string.share_failed, Toast.LENGTH_LONG)
        activityRef?.get()?.finish()
    }

    override fun onShareSettled(event: Int) {
        // 1 subscribes to download events, 2 unsubscribes
        when (event) {
            // The isRegistered checks make repeated calls harmless, since EventBus throws when the
            // same subscriber registers twice.
            1  -> if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            2  -> if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }
    }

    override fun onShareActivityCreated(activity: Activity?) {
        // A null activity means no dialog is shown.
        activity?.let { com.ss.android.buzz.browser2.BuzzRegistry.accessor.navigator?.showDialog(it) }
    }
}

/*
 * Shares a summary to a messaging channel as plain text, as a saved image file, or as a downloaded
 * video file attached to the share intent. shareToPlatform picks the path from remote config and
 * the summary. The video path shows a progress dialog, resolves a download url in a coroutine, and
 * then either reuses a cached file or starts a download through a bound service. EventBus progress
 * and exception events finish that download. The fields carry state between these steps, so
 * shareToPlatform or shareWithCallback must run before any event arrives, and onShareSettled(1)
 * must register this object for the events to be delivered.
 */
package com.ss.android.application.social.impl

import android.app.Activity
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import android.widget.Toast
import com.ss.android.application.article.share.ShareChannel
import com.ss.android.application.article.share.VideoDownloadProgressDialog
import com.ss.android.application.article.share.base.ShareConfig
import com.ss.android.application.article.share.base.ShareDialog
import com.ss.android.application.article.share.delegate.ShareEventHandler
import com.ss.android.application.article.share.delegate.ShareResultCallback
import com.ss.android.application.article.share.detail.VideoShareUtils
import com.ss.android.application.article.share.dialog.ShareDialogBuilder
import com.ss.android.application.article.share.dialog.ShareDialogListener
import com.ss.android.application.article.video.VideoDownloadManager
import com.ss.android.application.article.video.VideoDownloadService
import com.ss.android.application.article.video.download.VideoDownloadHelper
import com.ss.android.application.article.video.download.VideoDownloadRepository
import com.ss.android.application.player.holder.PlayerProvider
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.BuzzModelConfig
import com.ss.android.buzz.event.Events
import com.ss.android.buzz.share.ApkShareHelper
import com.ss.android.framework.image.load.loadBitmapAsync
import com.ss.android.framework.image.manager.ImageDownloadHelper
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareCallback
import com.ss.android.share.ShareException
import com.ss.android.uilib.base.coroutineContextFor
import com.ss.android.uilib.base.writeToFile
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.app.AppUtils
import com.ss.android.utils.JsonUtils
import com.ss.android.utils.file.AppFileProvider
import com.ss.android.utils.kit.Logger
import com.ss.android.utils.kit.string.StringUtils
import com.ss.android.videoCore.VideoCoreModel
import com.ss.android.videoCore.event.DownloadExceptionEvent
import com.ss.android.videoCore.event.DownloadUpdateProgressEvent
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhatsAppShareActionImpl(val shareType: Int) : ShareEventHandler {
    /**
     * lateinit: set by shareToPlatform or shareWithCallback, and read by the service connection,
     * the event handlers and shareVideoUri, so reading it before either share call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shareHelper: ShareChannel
    private lateinit var shareIntent: Intent
    /**
     * Held weakly so a pending download does not keep the activity alive; the event handlers skip
     * finishing or attaching when it has been collected.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Stays null until the service connection delivers a binder; startDownloadAndShare binds only
     * while it is null and reuses the manager afterwards.
     */
    private var videoDownloadManager: VideoDownloadManager? = null
    private var downloadDialogRef: WeakReference<VideoDownloadProgressDialog>? = null
    /**
     * Set to true when progress reaches the total or a download exception arrives, and before the
     * dialog is dismissed, so the dismiss listener does not also report a cancel.
     */
    private var downloadFinished = false
    private var shareStarted = false
    /**
     * Remembered by showDownloadDialog so the progress handler can attach the finished file once
     * the download completes.
     */
    private var pendingSummary: IShareSummary? = null
    private var shareCallback: ShareCallback? = null
    private var videoId = ""
    private var downloadUrl = ""
    /**
     * A file name derived from the video id; progress and exception events whose key differs are
     * ignored.
     */
    private var downloadKey = ""

    private var downloadDialog: VideoDownloadProgressDialog?
        get() = downloadDialogRef?.get()
        set(value) {
            // A null value clears the weak reference.
            downloadDialogRef = value?.let { WeakReference(it) }
        }

    /**
     * On connect it takes the manager from the binder and starts the download with the current
     * downloadKey and downloadUrl, so both must be set before binding. If the binder has another
     * type, the manager keeps its earlier value and the safe calls do nothing while it is null.
     */
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            if (service is VideoDownloadService.DownloadBinder) {
                videoDownloadManager = service.downloadManager
            }
            videoDownloadManager?.setVideoReportListener(PlayerProvider.player)
            videoDownloadManager?.startDownload(downloadKey, downloadUrl, VideoCoreModel.Position.WhatsAppShare, shareHelper.statCallback)
        }

        override fun onServiceDisconnected(name: ComponentName?) {

        }
    }

    /**
     * Both the config flag and the summary must allow direct video sharing; a null summary gives
     * false.
     */
    override fun canHandleShare(summary: IShareSummary?): Boolean {
        return ShareConfig.getInstance().shareDirectGuide.value.share_video_direct
                && summary?.canShareVideoDirectly() ?: false
    }

    /**
     * Depends only on the config flag and ignores any share in progress.
     */
    override fun hasPendingShare(): Boolean {
        return ShareConfig.getInstance().shareDirectGuide.value.share_with_direct_way
    }

    /**
     * Routes one share request. Missing inputs or a finishing activity return silently, with no
     * callback.
     */
    override fun shareToPlatform(shareIntent: Intent?,
                                 shareSummary: IShareSummary?,
                                 activity: Activity?,
                                 hasImage: Boolean,
                                 shareCallback: ShareCallback?,
                                 shareResultCallback: ShareResultCallback?,
                                 shareChannel: ShareChannel?) {
        if (shareIntent == null || shareSummary == null || activity == null || activity.isFinishing) return
        shareCallback ?: return
        shareChannel ?: return
        // Resets the flags for each new share, so a finished earlier download cannot suppress the
        // cancel report for this one.
        shareStarted = true
        downloadFinished = false
        this.shareIntent = shareIntent
        videoId = shareSummary.getVideoId() ?: ""
        downloadKey = videoId
        // Overwrites the raw id with the derived file name; the cache check and the event filters
        // compare against this name.
        downloadKey = VideoShareUtils.getVideoFileName(downloadKey)
        shareHelper = shareChannel
        activityRef = WeakReference(activity)
        this.shareCallback = shareCallback
        // Strategies 2 and 3 skip every other choice and go straight to the download dialog, with
        // hasImage used as the GIF hint.
        when ((BuzzModelConfig.multiShareStrategy.value as BuzzModelConfig.MultiShareStrategy).shareStrategy) {
            2, 3 -> {
                showDownloadDialog(shareSummary, activity, hasImage, shareCallback, shareChannel)
                return
            }
        }

        // When the chooser is turned off, a GIF downloads with the GIF hint, a directly shareable
        // video downloads with the video hint, and anything else is shared as text.
        if (ShareConfig.getInstance().videoShareDialogWhatsapp.value || shareSummary.skipChooseDialog()) {
            when {
                shareSummary.isGif() ->
                    showDownloadDialog(shareSummary, activity, true, shareCallback, shareChannel)
                canHandleShare(shareSummary) ->
                    showDownloadDialog(shareSummary, activity, false, shareCallback, shareChannel)
                else ->
                    shareText(shareIntent, shareSummary, shareChannel)
            }
            return
        }

        // A card needs the config flag and a non-empty, valid image url; with the flag on but an
        // empty url the result is false and the text path is used.
        val isCardAllowed = fun() : Boolean {
            val shareWhatsAppCardForGIFAndIMage = ShareConfig.getInstance().shareWhatsappCardForVideoAndMultiImage

            return (shareWhatsAppCardForGIFAndIMage.value == true && shareSummary.getImageUrl()?.isNotEmpty()?:false && AppUtils.isValidUrl(shareSummary.getImageUrl()))
        }

        val listener = object : ShareDialogListener {
            // Tells a dismiss that follows a choice apart from one where the user chose nothing.
            private var isShared = false

            override fun onShareChosen() {
                isShared = true
                if (isCardAllowed()) {
                    shareImage(shareIntent, shareSummary, activity, shareResultCallback, shareChannel, shareCallback)
                } else {
                    shareText(shareIntent, shareSummary, shareChannel)
                }
            }

            override fun onDownloadChosen(shouldPlayGif: Boolean) {
                isShared = true
                showDownloadDialog(shareSummary, activity, shouldPlayGif, shareCallback, shareChannel)
            }

            // Dismissing without a choice marks share mode 2, reports a cancel and finishes the
            // activity.
            override fun onDismiss() {
                if (!isShared) {
                    shareSummary.setShareMode(2)
                    shareCallback?.onShareCancel(shareSummary)
                    activity.finish()
                }
            }
        }
        val dialog = ShareDialogBuilder()
                .setTheme(R.style.share_video_choose_dialog_theme)
                .setContext(activity)
                .setDismissListener(listener)
                .build()
        // If the channel cannot share this summary, the chooser is skipped and the download path
        // runs with the GIF hint.
        if (shareChannel.canShare(shareSummary)) {
            try {
                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            listener.onDownloadChosen(true)
        }
    }

    /**
     * Marks the share as started, switches the intent to an image type, and hands the work to
     * shareWithCallback with an empty share url.
     */
    private fun shareImage(shareIntent: Intent, shareSummary: IShareSummary, activity: Activity, shareResultCallback: ShareResultCallback?,
                           shareChannel: ShareChannel, shareCallback: ShareCallback?) {
        shareCallback?.onShareStart(shareSummary)
        shareIntent.type = "image/*"
        shareWithCallback(shareResultCallback, shareIntent, "", activity, shareSummary, shareChannel, shareCallback)
    }

    /**
     * Mode 1 sends no file: the intent is typed as text and the channel prepares it. The start
     * callback is the one stored in the field, not a parameter.
     */
    private fun shareText(shareIntent: Intent, shareSummary: IShareSummary, shareChannel: ShareChannel) {
        shareSummary.setShareMode(1)
        shareCallback?.onShareStart(shareSummary)
        shareIntent.type = "text/*"
        shareChannel.onPrepareIntent(shareIntent)
    }

    /**
     * Sets mode 0 and builds the progress dialog, but shows it only later in the coroutine, after
     * the url check and the cache check.
     */
    private fun showDownloadDialog(shareSummary: IShareSummary, activity: Activity,
                                   shouldPlayGif: Boolean,
                                   shareCallback: ShareCallback?, shareChannel: ShareChannel) {
        shareCallback?.onShareStart(shareSummary)
        shareSummary.setShareMode(0)
        pendingSummary = shareSummary
        val hint = activity.getString(
                if (shouldPlayGif) {
                    R.string.share_downloading_gif_dialog
                } else {
                    R.string.share_downloading_video_dialog
                })
        val dialog = VideoDownloadProgressDialog.Builder()
                .setHint(hint)
                .setContext(activity)
                .setTheme(R.style.share_video_choose_dialog_theme)
                .setDismissListener(object : ShareDialog.DismissListener {
                    override fun onDismiss() {
                        // A dismiss counts as a cancel only while a share is active and the
                        // download is unfinished; the progress handler sets downloadFinished
                        // before dismissing.
                        if (shareStarted && !downloadFinished) {
                            shareCallback?.onShareCancel(shareSummary)
                            activity.finish()
                            downloadDialog = null
                        }
                    }
                })
                .buildDialog()
        downloadDialog = dialog

        // Runs on the main dispatcher combined with the activity's coroutine context, so await
        // suspends without blocking the UI thread.
        GlobalScope.launch(activity.coroutineContextFor() + ExecutorProvider.fastMainDispatcher) {
            // Request the download url only when the summary doesn't carry one.
            var url = shareSummary.getShareDownloadUrl()
            if (StringUtils.isEmpty(url)) {
                val videoDownload = VideoDownloadRepository(shareSummary.getVideoId(), shareChannel.statCallback)
                        .getVideoDownloadUrl(ShareConfig.getInstance().shareDirectGuide.value?.share_video_direct_logo_name)
                url = videoDownload.await()
            }

            // An empty url from both the summary and the repository fails the share with
            // NO_VIDEO_SHARE_DOWNLOAD_URL, shows a toast and finishes the activity.
            if (StringUtils.isEmpty(url)) {
                shareCallback?.onShareFailed(shareSummary,
                        ShareException(shareSummary.getChannel(),
                                ShareException.NO_VIDEO_SHARE_DOWNLOAD_URL,
                                "don't have share video download url"))
                ToastUtils.showToast(R.string.share_failed, Toast.LENGTH_LONG)
                activity.finish()
                return@launch
            }
            downloadUrl = url ?: ""
            // A file already cached under the same key is shared at once, with no dialog and no
            // download.
            if (VideoShareUtils.isVideoDownloaded(downloadKey, activity)) {
                val videoUri = VideoShareUtils.getVideoUri(downloadKey)
                if (videoUri != null) {
                    shareVideoUri(activity, videoUri, shareIntent, shareSummary)
                    shareChannel.onPrepareIntent(shareIntent)
                    return@launch
                }
            }
            // Without a network, or if the dialog cannot be shown, the share falls back to text.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                try {
                    dialog.show()
                } catch (e: Exception) {
                    shareText(shareIntent, shareSummary, shareChannel)
                    return@launch
                }

                // The download starts only after the dialog is shown, so progress events always
                // find a dialog to update.
                startDownloadAndShare(activity, shareSummary)
            } else {
                shareText(shareIntent, shareSummary, shareChannel)
            }
        }
    }

    /**
     * Binds the download service on first use; later calls start the download directly on the
     * manager they already hold.
     */
    private fun startDownloadAndShare(activity: Activity, shareSummary: IShareSummary) {
        shareStarted = true
        if (videoDownloadManager == null) {
            VideoDownloadHelper.bindVideoService(activity, serviceConnection)
        } else {
            videoDownloadManager?.startDownload(downloadKey, downloadUrl, VideoCoreModel.Position.WhatsAppShare, shareHelper.statCallback)
        }
    }

    /**
     * Shows a progress dialog on the calling thread, then loads a bitmap on a background
     * dispatcher, either a watermark or the summary's image url. It writes the bitmap as a JPEG
     * and attaches it through a file provider uri. Every outcome is reported through
     * shareResultCallback, and this path does not call onPrepareIntent.
     */
    override fun shareWithCallback(shareResultCallback: ShareResultCallback?, shareIntent: Intent, shareUrl: String,
                                   activity: Activity, shareSummary: IShareSummary, shareChannel: ShareChannel,
                                   shareCallback: ShareCallback?) {
        this.shareIntent = shareIntent
        this.shareHelper = shareChannel
        this.shareCallback = shareCallback

        if (activity.isFinishing) {
            shareResultCallback?.onShareCallback(false, shareIntent, "whatsApp: activity is finishing")
            return
        }
        val progressDialog: ProgressDialog
        try {
            // If the progress dialog cannot be created or shown, the share stops at once with a
            // failed result.
            progressDialog = ProgressDialog(activity).apply { show() }
        } catch (e: Exception) {
            shareResultCallback?.onShareCallback(false, shareIntent, "WhatsApp: progressDialog throw exception $e")
            return
        }

        GlobalScope.launch(ExecutorProvider.backgroundDispatcher) {
            // The watermark branch yields null when createWatermark returns null, and that null is
            // handled like a failed image load.
            val bitmap = when {
                shareSummary.isWatermarkImage() -> {
                    val summary = shareSummary.buildShareSummary(activity, shareType)
                    WatermarkProvider.createWatermark(activity, summary)?.await()
                }
                else -> loadBitmapAsync(shareSummary.getImageUrl(), activity).await()
            }

            // A missing bitmap reports failure, and the dismiss is guarded because the window may
            // already be gone.
            if (bitmap == null) {
                shareResultCallback?.onShareCallback(false, shareIntent, "whatsApp: bitmap is empty")
                try {
                    progressDialog.dismiss()
                } catch (e: Exception) {
                    Logger.log("buzz", "progressDialog dismiss fail $e")
                }
                return@launch
            }

            // The random UUID name keeps each share from overwriting an earlier image in the
            // download directory.
            val imageFile = File(ImageDownloadHelper.getInstance(activity).getDefaultPictureDownloadDir(), "${UUID.randomUUID()}.jpeg")
            val saveResult = bitmap.writeToFile(imageFile)
            progressDialog.dismiss()
            // A failed write passes false through to the callback and leaves the intent without a
            // stream.
            if (!saveResult) {
                shareResultCallback?.onShareCallback(saveResult, shareIntent, "whatsApp: save image file")
            } else {
                val uri = AppFileProvider.getUriForFile(activity, imageFile)
                shareVideoUri(activity, uri, shareIntent, shareSummary)
                shareResultCallback?.onShareCallback(saveResult, shareIntent, "whatsApp: save file success")
            }
        }
    }

    /**
     * Events for other keys are ignored. The dialog's maximum is updated from each event, so with
     * total 100 and progress 100 the download counts as done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadUpdateProgressEvent(event: DownloadUpdateProgressEvent) {
        if (!StringUtils.equal(event.key, downloadKey)) {
            return
        }
        downloadDialog?.let { dialog ->
            dialog.setMaxProgress(event.total)
            dialog.updateProgress(event.progress)
            // Completion needs an exact match of progress and total; a progress value that jumps
            // past the total never counts as done.
            if (event.total == event.progress) {
                downloadFinished = true
                dialog.dismiss()

                val videoUri = VideoShareUtils.getVideoUri(downloadKey)
                if (videoUri != null) {
                    val activity = activityRef?.get()
                    val summary = pendingSummary
                    // When the activity has been collected or no summary is pending, the uri is
                    // attached directly as a single stream.
                    if (activity != null && summary != null) {
                        shareVideoUri(activity, videoUri, shareIntent, summary)
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri)
                    }
                    shareHelper.onPrepareIntent(shareIntent)
                } else {
                    // A completed download with no file for the key shows a failure toast and
                    // finishes the activity.
                    ToastUtils.showToast(R.string.share_failed, Toast.LENGTH_LONG)
                    activityRef?.get()?.finish()
                }
            }
        }
    }

    /**
     * Accepts only events for this key that come from the WhatsAppShare download position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadExceptionEvent(event: DownloadExceptionEvent) {
        if (!StringUtils.equal(event.key, downloadKey)) {
            return
        }
        if (event.position != VideoCoreModel.Position.WhatsAppShare) {
            return
        }

        downloadFinished = true
        downloadDialog?.dismiss()
        ToastUtils.showToast(R.string.share_failed, Toast.LENGTH_LONG)
        activityRef?.get()?.finish()
    }

    /**
     * Type 1 registers for download events and type 2 unregisters; the isRegistered checks make
     * repeated calls harmless.
     */
    override fun onShareSettled(type: Int) {
        when (type) {
            1
                -> if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this)
            2
            -> if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Supported when the watermark flag is on and the summary is either null or has a content type
     * other than 1.
     */
    override fun isShareSupported(shareSummary: IShareSummary?): Boolean {
        return (ShareConfig.getInstance().whatsappSuffix.value.share_whatsapp_watermark_enable
                && (shareSummary == null || shareSummary.getContentType() != 1))
    }

    /**
     * A null display name is sent as an empty string.
     */
    override fun notifyShareChannel(displayName: String?) {
        StatisticManager.sendEvent(Events.TrackShareResultEvent(
                displayName ?: ""))
    }

    /**
     * Attaches the file uri in one of three ways, depending on the content type and the
     * multi-share strategy.
     */
    private fun shareVideoUri(context: Context, uri: Uri, shareIntent: Intent, shareSummary: IShareSummary) {
        when {
            // Content type 3 with multiple sharing sends every uri with ACTION_SEND_MULTIPLE. The
            // APK uri is added when the summary is not Wi-Fi-only, or when it is and the device is
            // on Wi-Fi. For example, a Wi-Fi-only summary on mobile data sends only the media uri.
            shareSummary.getContentType() == 3
                    && shareSummary.shouldShareMultiple() -> {
                shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                val uris = ArrayList<Uri>()
                uris.add(uri)
                if (shareSummary.isApkWifiOnly()
                                && NetworkUtils.isWifi(context)
                        || !shareSummary.isApkWifiOnly()) {
                    // An empty or null APK source is recorded as "apk".
                    shareHelper.statCallback.putParam("apk_source",
                            if (shareSummary.getApkSource().isNullOrEmpty()) "apk" else shareSummary.getApkSource())
                    val appName = JsonUtils.toJsonObject(shareSummary.getApkParams())
                    val downloadDir = AppFileProvider.getAuthority(context)
                    ApkShareHelper.buildShareApk(context, downloadDir, shareHelper.statCallback,
                            shareSummary.getApkShareInfo(), appName)?.apkUri?.let { apkUri ->
                        shareIntent.putExtra("skip_preview", true)
                        uris.add(apkUri)
                    }
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            }
            (BuzzModelConfig.multiShareStrategy.value.shareStrategy != -1
                    && shareSummary.getContentType() == 0) -> {
                // Content type 0 with any strategy other than -1 stores the uri on the summary and
                // lets fillShareIntent build the intent with the channel's statistics callback.
                shareSummary.setVideoUri(uri)
                val shareHelperStat = shareHelper.statCallback
                shareIntent.fillShareIntent(context, shareSummary, shareHelperStat)
            }
            else -> {
                // Every other case attaches the uri as a single stream.
                this.shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            }
        }
    }
}

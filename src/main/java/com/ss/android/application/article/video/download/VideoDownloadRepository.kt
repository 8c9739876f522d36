/*
 * Holds one video's id and tracking parameters and offers two separate paths. One is an
 * asynchronous lookup of the video's share download link. The other is a service connection that,
 * once bound to VideoDownloadService, takes the service's download manager and starts a download
 * for the WhatsApp share position. That download uses a share name derived from the id, the
 * repository's download URL and download-state listener, and the tracking event.
 */
package com.ss.android.application.article.video.download

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.ss.android.application.article.feed.ArticleApiClient
import com.ss.android.application.article.share.detail.VideoShareUtils
import com.ss.android.application.article.video.VideoDownloadManager
import com.ss.android.application.article.video.VideoDownloadService
import com.ss.android.application.player.holder.PlayerProvider
import com.ss.android.buzz.BuzzModelConfig
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.utils.kit.string.StringUtils
import com.ss.android.videoCore.VideoCoreModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class VideoDownloadRepository(videoId: String?, val event: EventParamHelper?) {
    private val videoId = videoId
    private var player: VideoDownloadManager? = null
    private var downloadUrl: String? = null
    private var downloadState: VideoDownloadManager.DownloadState? = null
    /**
     * Computed once at construction from the id and passed as the first argument of startDownload.
     */
    private var shareUrl: String? = VideoShareUtils.getVideoFileName(this.videoId)

    private var serviceConnection = object: ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Only a DownloadBinder supplies a manager. Any other binder leaves player unchanged,
            // and if it is still null the safe calls below do nothing.
            if (service is VideoDownloadService.DownloadBinder) {
                player = service.downloadManager
            }
            // The video report listener is attached only when the remote downloader config enables
            // it.
            if ((BuzzModelConfig.buzzVideoDownloaderConfig.value as BuzzModelConfig.VideoDownloaderConfig)?.enableVideoDownloader == true) {
                player?.setVideoReportListener(PlayerProvider.player);
            }
            player?.startDownload(shareUrl, downloadUrl,
                    VideoCoreModel.Position.WhatsAppShare, event);
            player?.setDownloadListener(downloadState);
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }

    }

    /**
     * Runs on the API dispatcher in GlobalScope, so it is not cancelled along with any caller. The
     * Deferred yields null when videoId or logoName is empty; otherwise it yields whatever the API
     * client returns.
     */
    fun getVideoDownloadUrl(logoName: String?): Deferred<String?> {
        return GlobalScope.async(ExecutorProvider.apiDispatcher) {
            if (StringUtils.isEmpty(videoId) || StringUtils.isEmpty(logoName)) {
                return@async null
            }
            //obtain real download address
            try {
                ArticleApiClient.getInstance().getShareVideoDownloadLink(videoId, logoName)
            } catch (e: Exception) {
                // Any exception is printed and turned into null, so awaiting the result never
                // throws for a failed request.
                e.printStackTrace()
                null
            }
        }
    }
}

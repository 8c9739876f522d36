/*
 * An ArticleVideoManager that, on each progress callback, chooses a resolution from bitrate
 * information and reports that bitrate to a native render view. When the article's video carries a
 * non-empty URL list, it loads playback from the video model instead of a plain URL.
 */
package com.ss.android.application.article.video.player

import com.ss.android.application.article.video.ArticleVideoManager
import com.ss.android.application.article.video.BitrateUtils
import com.ss.android.application.article.video.NativeRenderView
import com.ss.android.application.article.video.bitrate.BitrateInfo
import com.ss.android.application.article.video.bitrate.BitrateManager
import com.ss.android.application.article.video.download.DownloadRecords
import tv.danmaku.ijk.media.player.IMediaPlayer

class AdaptiveBitRatePlayer : ArticleVideoManager() {
    override fun onPlayerProgress(
            mp: IMediaPlayer?,
            bufferPercent: Int
    ) {
        // Without an article, progress causes no resolution change.
        val currentArticle = article ?: return
        // prefer the bitrate of a downloaded record, else ask the bitrate manager
        val bitRateInfo = DownloadRecords.getInstance().getRecord(currentArticle.videoCacheKey)?.bitRate
            ?: BitrateManager.getInstance().pickBitrate(currentArticle.mVideo.urlProvider)

        var height: Int
        if (bitRateInfo != null) {
            // Both render-view calls happen only if renderView is a NativeRenderView. The current
            // bitrate is set only when the manager allows it, while the bitrate info is updated in
            // either case.
            if (BitrateManager.getInstance().isSetBitrateEnabled()) {
                (renderView as? NativeRenderView)?.setCurrentBitrate(bitRateInfo)
            }
            (renderView as? NativeRenderView)?.updateBitrateInfo(bitRateInfo)

            height = BitrateUtils.getHeight(bitRateInfo)
        } else {
            height = BitrateManager.getInstance().getDefaultHeight()
        }
        // During progress, heights below 360 drop to 240: 270 becomes 240, while 360 and 720 stay
        // as they are.
        changeResolution(if (height < 360) 240 else height)
    }

    override fun switchResolution(bitRate: BitrateInfo) {
        val height = BitrateUtils.getHeight(bitRate)
        // A manual switch clamps upward to 360 instead, so a 240 bitrate plays at 360.
        changeResolution(if (height < 360) 360 else height)
    }

    override fun loadPlayUrl(openUrl: String?, url: String?, isNeedUpdateSize: Boolean) {
        // With a non-empty URL list, the article's video model is used and openUrl and url are
        // ignored. A null or empty list falls back to the base loader.
        if (article?.mVideo?.urlList != null) {
            if (article?.mVideo?.urlList!!.size > 0) {
                setVideoModel(article?.mVideo)
            } else {
                super.loadPlayUrl(openUrl, url, isNeedUpdateSize)
            }
        } else {
            super.loadPlayUrl(openUrl, url, isNeedUpdateSize)
        }
    }
}

/*
 * Converts a VideoModel into the player's VideoModelProxy. It copies the id and duration and
 * disables SSL. It then builds one VideoInfoProxy from cdnUrl when there is no multi-bitrate list,
 * or one per stream entry otherwise. Finally it picks the main and backup URLs from the first two
 * streams, or from cdnUrl.
 */
package com.ss.android.application.article.video

import android.text.TextUtils
import com.ss.android.application.app.core.AppCore
import tv.danmaku.ijk.media.player.entity.VideoInfoProxy
import tv.danmaku.ijk.media.player.entity.VideoModelProxy

fun VideoModel.toVideoModelProxy(): VideoModelProxy {
    val videoModelProxy = VideoModelProxy()

    //视频ID
    videoModelProxy.setId(id)

    //不启用Ssl
    videoModelProxy.setEnableSsl(false)

    //视频时长
    videoModelProxy.setDuration(duration)

    videoModelProxy.setValidate("")

    //若无多码率，构建视频播放源信息
    if (urlList.isNullOrEmpty()) {
        val videoInfoProxy = VideoInfoProxy()
        videoInfoProxy.setCodecType(codec ?: "h264")
        val urlListProxy = videoInfoProxy.getUrls()
        urlListProxy.add(cdnUrl ?: "")
        videoInfoProxy.setVwidth(width)
        videoInfoProxy.setVheight(height)
        videoInfoProxy.setFilehash(cacheKey)
        videoModelProxy.getVideos().add(videoInfoProxy)
    } else {
        //多码率配置
        for (streamUrl in urlList) {
            val videoInfoProxy = VideoInfoProxy()
            val value = streamUrl.codecType ?: "h264"
            videoInfoProxy.setCodecType(value)
            val urlListProxy = videoInfoProxy.getUrls()
            val urls = streamUrl.urls
            urlListProxy.addAll(urls)
            videoInfoProxy.setVwidth(width) //视频播放宽
            videoInfoProxy.setVheight(height) //视频播放高
            videoInfoProxy.setUserVideoProxy(1)
            videoInfoProxy.setBitrate(streamUrl.bitRate) // 码率

            //当前分辨率
            videoInfoProxy.setDefinition(streamUrl.text)

            val preloadProfile = AppCore.getInstance().preloadProfile
            // Preload size is looked up per stream using the app's current preload profile.
            var preloadSize = streamUrl.preloadSize[preloadProfile]

            // A missing or zero size falls back to 256 * 1024 = 262144 bytes.
            if (preloadSize == null || preloadSize == 0L) {
                preloadSize = 256 * 1024L
            }
            videoInfoProxy.setPreloadSize(preloadSize) //视频预加载大小，默认256k
            videoInfoProxy.setPreloadMinStep(5) // 预加载最小间隔
            videoInfoProxy.setPreloadMaxStep(10) // 预加载最大间隔

            // The hash joins the cache key and the definition text, so key abc and text 720p give
            // abc_720p and each definition is cached separately.
            videoInfoProxy.setFilehash("${cacheKey}_${streamUrl.text}")
            videoModelProxy.getVideos().add(videoInfoProxy)
        }
    }

    //视频播放地址  (当urls为空的时候用这个)
    val cdnUrl = if (!TextUtils.isEmpty(cdnUrl)) cdnUrl else ""
    val mainUrl = if (urlList.isNotEmpty()) urlList[0].firstUrl else cdnUrl

    // With a single stream, the backup URL falls back to cdnUrl, and a null firstUrl becomes an
    // empty string below.
    val backUpUrl =  if (urlList.size > 1) urlList[1].firstUrl else cdnUrl


    videoModelProxy.setMainUrl(mainUrl ?: "")
    videoModelProxy.setBackUpUrl(backUpUrl?:"")

    return videoModelProxy
}

/*
 * Creates the media cache directory once and passes its path, then three fixed values, to h.a. The
 * directory is <externalCacheDir>/cache/music-cache, or <cacheDir>/music-cache when
 * externalCacheDir is null. isCacheReady is true only after a successful init and
 * setCacheEnabled(true), and the two can be called in either order.
 */
package com.ss.android.ttvideo.wrapper

import android.content.Context
import com.ss.android.ttvideo.wrapper.delegate.HttpDelegate
import com.ss.android.ttvideo.wrapper.delegate.RequestHandler
import com.ss.ttvideoengine.h
import java.io.File

/**
 * 引擎配置工具类
 */
object EngineConfig {

    private var cacheEnabled: Boolean = false

    var initialized: Boolean = false
        private set

    /**
     * 设置是否启用缓存
     */
    fun setCacheEnabled(enabled: Boolean) {
        cacheEnabled = enabled
    }

    /**
     * 初始化缓存目录
     */
    @Synchronized
    fun init(context: Context) {
        if (initialized) return

        val mediaCacheDir = context.externalCacheDir?.let {
            File(it, "/cache/music-cache")
        } ?: File(context.cacheDir, "/music-cache")

        // A failed mkdirs leaves initialized false, so a later call tries again and isCacheReady
        // stays false.
        if (!mediaCacheDir.exists() && !mediaCacheDir.mkdirs()) {
            // 创建失败则不启用缓存
            return
        }

        // 配置引擎缓存参数
        h.a(0, mediaCacheDir.path)
        h.a(1, 50 * 1024 * 1024) // 50MB
        h.a(2, 10)
        h.a(3, 10)

        // This is set last, so an exception from any h.a call leaves init able to run again.
        initialized = true
    }

    /**
     * 检查缓存是否准备就绪
     */
    fun isCacheReady(): Boolean = cacheEnabled && initialized

    /**
     * 设置网络请求代理
     */
    fun setRequestDelegate(delegate: HttpDelegate) {
        h.a(RequestHandler(delegate))
    }
}

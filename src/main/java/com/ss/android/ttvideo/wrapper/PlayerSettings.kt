/*
 * Holds process-wide entry points to h. initEngine logs and swallows any Exception so its caller
 * carries on, setAuthParams forwards all four values unchanged, and toResolution maps a pixel
 * height to a Resolution.
 */
package com.ss.android.ttvideo.wrapper

import android.content.Context
import com.ss.android.utils.kit.Logger
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.h

/**
 * 播放器全局设置管理器
 * 负责播放器引擎的初始化和配置
 */
object PlayerSettings {

    private var bufferSize: Int = 0
    private var maxCacheSize: Int = 0

    /**
     * 设置引擎缓冲大小
     */
    fun setBufferSize(size: Int) {
        bufferSize = size
    }

    /**
     * 设置引擎缓存大小
     */
    fun setMaxCacheSize(size: Int) {
        maxCacheSize = size
    }

    /**
     * 初始化播放器引擎
     */
    fun initEngine(context: Context) {
        try {
            h.a(context)
        } catch (e: Exception) {
            Logger.e("TTVideoHelper", e.message)
        }
    }

    fun setAuthParams(appKey: String?, secret: String?, token: String?, expire: Long) {
        h.a(appKey, secret, token, expire)
    }

    /**
     * Only exact matches count: 240 and 360 give Standard, 4000 gives FourK, and any other height,
     * such as 1440 or 2160, falls back to High.
     */
    fun toResolution(height: Int): Resolution {
        return when (height) {
            240, 360 -> Resolution.Standard
            480 -> Resolution.High
            720 -> Resolution.SuperHigh
            1080 -> Resolution.ExtremelyHigh
            4000 -> Resolution.FourK
            else -> Resolution.High
        }
    }

}

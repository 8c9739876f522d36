package com.ss.android.framework.imageloader.base.util

import com.bytedance.common.utility.Logger

/** The image loader's log level. */
object ImageLoaderLogger {
    @JvmStatic
    fun setLogLevel(level: Int) {
        Logger.setLogLevel(level)
    }
}

/*
 * Builds a new h on each call. It runs EngineConfig.init first, so the value passed with 101 is 1
 * only when the cache is ready.
 */
package com.ss.android.ttvideo.wrapper

import android.content.Context
import com.ss.ttvideoengine.h

object PlayerFactory {

    fun createPlayer(context: Context): h {
        // 确保缓存目录已初始化
        EngineConfig.init(context)

        return h(context, 0).apply {
            b(101, if (EngineConfig.isCacheReady()) 1 else 0)
            b(8, 1)
            b(9, 1)
            b(11, 11)
        }
    }
}

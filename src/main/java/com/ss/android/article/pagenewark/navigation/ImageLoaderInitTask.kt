/*
 * Initializes the Glide image loader at most once across threads. It uses double-checked locking
 * on the initStarted flag and lock in ImageLoaderServiceManager. The flag is set only after
 * initGlide returns, so a throwing init leaves it false and a later run tries again.
 */
package com.ss.android.article.pagenewark.navigation

import com.ss.android.framework.image.loader.ImageLoaderManager
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.glideloader.GlideLoaderInitializer

/**
 * Implementation of initializing image loader (Glide).
 *
 */
class ImageLoaderInitTask : Runnable {
    override fun run() {
        // The unlocked check lets calls after initialization return without taking the lock.
        if (!ImageLoaderServiceManager.initStarted.get()) {
            synchronized(ImageLoaderServiceManager.lock) {
                // The flag is checked again under the lock because another thread may have
                // finished initializing while this one waited.
                if (!ImageLoaderServiceManager.initStarted.get()) {
                    initGlide()
                    ImageLoaderServiceManager.initStarted.set(true)
                }
            }
        }
    }

    /**
     * A direct call here skips the flag check and the lock that run applies.
     */
    fun initGlide() {
        ImageLoaderManager().init(GlideLoaderInitializer().asInitializer())
    }
}

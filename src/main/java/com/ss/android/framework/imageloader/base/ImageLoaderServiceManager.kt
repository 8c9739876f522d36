/*
 * Keeps a registry of named loaders and picks one as the default. getDefaultLoader first runs
 * initHook when initStarted is still false, then resolves the default, which is cached after the
 * first lookup.
 */
package com.ss.android.framework.imageloader.base

import java.util.concurrent.atomic.AtomicBoolean

class ImageLoaderServiceManager {
    val loaders = mutableMapOf<String, ImageLoader>()
    private var defaultLoader: ImageLoader? = null

    companion object {
        @JvmField
        var initHook: Runnable? = null

        @Volatile
        @JvmField
        var initStarted = AtomicBoolean(false)

        @JvmField
        val lock = Any()

        @JvmField
        val instance = ImageLoaderServiceManager()

        private var initialized: Boolean = false

        @JvmStatic
        fun getDefaultLoader(): ImageLoader {
            if (!initStarted.get()) {
                initHook?.run()
            }
            return instance.resolveDefaultLoader()
        }

        /** Runs the init hook now (it sets the loader up once). */
        @JvmStatic
        fun init() {
            initHook?.run()
        }

        fun setInitialized(initialized: Boolean) {
            ImageLoaderServiceManager.initialized = initialized
        }

        fun isInitialized() = initialized
    }

    private fun resolveDefaultLoader(): ImageLoader {
        // Double-checked so the pick happens once; later changes to loaders do not change it.
        // mutableMapOf keeps insertion order, so the first key is the earliest registered loader.
        // With an empty map, next() throws NoSuchElementException.
        if (defaultLoader == null) {
            synchronized(ImageLoaderServiceManager::resolveDefaultLoader) {
                if (defaultLoader == null) {
                    val firstKey = loaders.keys.iterator().next()
                    defaultLoader = loaders[firstKey]!!
                }
            }
        }
        return defaultLoader!!
    }


}

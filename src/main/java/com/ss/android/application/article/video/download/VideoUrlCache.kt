/*
 * Records which cache key each URL was registered under, in two maps (persistent and temporary)
 * that are each guarded by locking on the map itself. RequestBuilder takes the first URL of a
 * request, records it, and then hands it either to the video engine's auth parameters or to the
 * proxy Preloader, depending on an app-wide setting. Each map is keyed by URL with the cache key
 * as the value, so removing a key scans the values and drops every URL registered under it.
 */
package com.ss.android.application.article.video.download

import com.ss.android.application.app.core.AppCore
import com.ss.android.ttvideo.wrapper.EngineConfig
import com.ss.android.ttvideo.wrapper.PlayerSettings
import com.toutiao.proxyserver.Preloader

object VideoUrlCache {
    private val persistentUrls = mutableMapOf<String, String>()
    private val tempUrls = mutableMapOf<String, String>()

    /**
     * Forwards directly to EngineConfig.setCacheEnabled; no other setting is touched here.
     */
    fun setLogEnabled(enabled: Boolean) {
        EngineConfig.setCacheEnabled(enabled)
    }

    /**
     * The persistent flag selects the map, and a null key stores nothing in either.
     */
    fun cacheUrl(url: String, key: String?, persistent: Boolean) {
        if (persistent)
            putPersistentUrl(url, key)
        else
            putTempUrl(url, key)
    }

    /**
     * Because the URL is the map key, caching the same URL again replaces its key: "u" with "a"
     * and then "u" with "b" leaves u mapped to b.
     */
    fun putTempUrl(url: String, key: String?) {
        if (key != null)
            synchronized(tempUrls) {
                tempUrls.put(url, key)
            }
    }

    fun putPersistentUrl(url: String, key: String?) {
        synchronized(persistentUrls) {
            if (key != null)
                persistentUrls.put(url, key)
        }
    }

    fun removeUrl(key: String?, persistent: Boolean) {
        if (persistent)
            removePersistentUrl(key)
        else
            removeTempUrl(key)
    }

    /**
     * Removes every entry whose value equals key. For example, {u1→k, u2→k, u3→j} with k removed
     * leaves {u3→j}. A null key removes nothing.
     */
    fun removeTempUrl(key: String?) {
        synchronized(tempUrls) {
            if (key != null)
                tempUrls.values.removeAll { it == key }
        }
    }

    fun removePersistentUrl(key: String?) {
        synchronized(persistentUrls) {
            if (key != null)
                persistentUrls.values.removeAll { it == key }
        }
    }

    fun newBuilder(): RequestBuilder = RequestBuilder()

    /**
     * A fluent builder whose setters each return the builder. Fields default to false, null or 0
     * and are read only by start().
     */
    class RequestBuilder {
        private var preloadEnabled: Boolean = false
        private var urls: Array<out String>? = null
        private var videoId: String? = null
        private var cacheKey: String? = null
        private var cacheEnabled: Boolean = false
        private var preloadSize: Int = 0

        fun setPreloadEnabled(enabled: Boolean) = apply {
            this.preloadEnabled = enabled
        }

        fun setCacheEnabled(enabled: Boolean) = apply {
            this.cacheEnabled = enabled
        }

        fun setPreloadSize(size: Int) = apply {
            this.preloadSize = size
        }

        fun setVideoId(vId: String) = apply {
            this.videoId = vId
        }

        fun setCacheKey(key: String) = apply {
            this.cacheKey = key
        }

        fun setUrls(vararg urls: String) = apply {
            this.urls = urls
        }

        fun start() {
            // Only the first URL is used, so a null or empty url list makes start do nothing.
            urls?.firstOrNull()?.let {
                // preloadEnabled doubles as the persistent flag: preloaded URLs go into the
                // persistent map and all others into the temporary one.
                cacheUrl(it, cacheKey, preloadEnabled)
                if (AppCore.getInstance().isVideoEnginePreloadEnabled()) {
                    // The engine path receives the cache key, video id, URL and size widened to
                    // Long. The proxy path below receives both flags, the size, the key and the
                    // URL.
                    PlayerSettings.setAuthParams(cacheKey, videoId, it, preloadSize.toLong())
                } else {
                    Preloader.getInstance().preload(preloadEnabled, cacheEnabled, preloadSize, cacheKey, it)
                }
            }
        }
    }
}

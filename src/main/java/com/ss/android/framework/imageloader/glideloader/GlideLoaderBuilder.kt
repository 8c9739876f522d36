/*
 * Configures and starts Glide from an ImageLoaderOption and produces the GlideImageLoader
 * singleton. build creates the GlideBuilder, initialises Glide and sets the view-tag id. It then
 * swaps in network loaders for GlideUrl and ImageUrlList and stores the new loader in
 * GlideImageLoader.INSTANCE. The disk cache is built once, lazily, and shared between Glide's
 * cache factory and the loader's own lookups.
 */
package com.ss.android.framework.imageloader.glideloader

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.ss.android.article.whatshot.R
import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.ImageLoaderOption
import com.ss.android.framework.imageloader.base.urllist.ImageUrlList
import com.ss.android.framework.imageloader.glideloader.datafetcher.url.OkHttpUrlLoaderFactory
import com.ss.android.framework.imageloader.glideloader.datafetcher.url.RetrofitUrlLoaderFactory
import com.ss.android.framework.imageloader.glideloader.datafetcher.urllist.OkHttpUrlsLoaderFactory
import com.ss.android.framework.imageloader.glideloader.datafetcher.urllist.RetrofitUrlsLoaderFactory
import java.io.InputStream
import java.util.concurrent.TimeUnit
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.target.ViewTarget
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

class GlideLoaderBuilder(private val imageLoaderOption: ImageLoaderOption) {

    fun getOption(): ImageLoaderOption {
        return imageLoaderOption
    }

    fun build(): BaseImageLoader {
        val glideBuilder = createGlideBuilder()

        // Must come before registerDataFetchers, whose Glide.get calls would otherwise set up a
        // default Glide instead of one configured by this builder.
        Glide.init(imageLoaderOption.context, glideBuilder)

        // Glide keeps its request on views under this id instead of the plain view tag. It has to
        // be set before any view target stores a tag.
        ViewTarget.setTagId(R.id.glide_custom_view_target_tag)

        registerDataFetchers()

        GlideImageLoader.INSTANCE = GlideImageLoader(this)
        return GlideImageLoader.INSTANCE
    }

    private fun registerDataFetchers() {
        val client = imageLoaderOption.httpClient
        if (client != null) {
            val glide = Glide.get(imageLoaderOption.context)
            // With a caller-supplied client, clientType must be non-null, or the !! throws
            // NullPointerException during build.
            glide.registry.replace(ImageUrlList::class.java, InputStream::class.java, RetrofitUrlsLoaderFactory(imageLoaderOption.context, client, imageLoaderOption.clientType!!))

            val glide2 = Glide.get(imageLoaderOption.context)
            glide2.registry.replace(GlideUrl::class.java, InputStream::class.java, RetrofitUrlLoaderFactory(imageLoaderOption.context, client, imageLoaderOption.clientType!!))
        } else {
            // Without a supplied client, this client uses 20-second connect, read and write
            // timeouts and runs its calls on the option's imageFetchingPool; both loaders share
            // it.
            val okHttpClient = OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS)
                    .dispatcher(Dispatcher(imageLoaderOption.imageFetchingPool)).build()

            Glide.get(imageLoaderOption.context)
                    .registry.replace(ImageUrlList::class.java, InputStream::class.java, OkHttpUrlsLoaderFactory(imageLoaderOption.context, okHttpClient))

            Glide.get(imageLoaderOption.context)
                    .registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoaderFactory(imageLoaderOption.context, okHttpClient))
        }
    }

    /**
     * Lazy, so the factory in createGlideBuilder and GlideImageLoader's cache lookups get the same
     * single instance.
     */
    internal val diskCache: DiskCache by lazy { createDiskCache() }

    private fun createGlideBuilder(): GlideBuilder {
        val builder = GlideBuilder()

        // 3 and 6 are the Android log levels DEBUG and ERROR.
        builder.setLogLevel(if (imageLoaderOption.debugEnabled) 3 else 6)
                .setDiskCache(object : DiskCache.Factory {
                    override fun build(): DiskCache {
                        return diskCache
                    }
                })

        imageLoaderOption.memoryCacheSize?.let {
            // Left unset when the option gives no size, so Glide picks its own memory cache size.
            builder.setMemoryCache(LruResourceCache(it.toLong()))
        }

        // Only an interceptor supplies these settings. Its size is applied to the disk cache in
        // createDiskCache, while its disk-cache executor is always used.
        imageLoaderOption.interceptor?.let {
            // One thread, so disk-cache reads and writes run one at a time.
            builder.setDiskCacheExecutor(GlideExecutor.newDiskCacheExecutor(1, "disk-cache",
                    GlideExecutor.UncaughtThrowableStrategy.DEFAULT))
        }

        return builder
    }

    /**
     * The size falls back to the interceptor's size, then to BaseImageLoader.getMaxDiskCacheSize(),
     * when the option gives none.
     */
    private fun createDiskCache(): DiskCache {
        val file = imageLoaderOption.diskCacheDir
        // For example, a null diskCacheSize and an interceptor size of 100 give 100L. A set
        // diskCacheSize wins even when an interceptor exists.
        return DiskLruCacheWrapper.create(file, imageLoaderOption.diskCacheSize
                ?: imageLoaderOption.interceptor?.getDiskCacheSize()?.toLong()
                ?: BaseImageLoader.getMaxDiskCacheSize())
    }
}

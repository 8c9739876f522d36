package com.ss.android.framework.imageloader.glideloader

import com.bumptech.glide.Glide
import com.bumptech.glide.d_2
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
import okhttp3.w

class GlideLoaderBuilder(private val imageLoaderOption: ImageLoaderOption) {

    fun getOption(): ImageLoaderOption {
        return imageLoaderOption
    }

    /**
     * Glide must be set up with this builder before registerDataFetchers, which calls Glide.get.
     * INSTANCE is assigned last, so it is only set once both steps have succeeded.
     */
    fun build(): BaseImageLoader {
        val glideBuilder = createGlideBuilder()

        Glide.a(imageLoaderOption.getContext(), glideBuilder)

        com.bumptech.glide.request.a.i.a(R.id.glide_custom_view_target_tag)

        registerDataFetchers()

        GlideImageLoader.INSTANCE = GlideImageLoader(this)
        return GlideImageLoader.INSTANCE
    }

    private fun registerDataFetchers() {
        val client = imageLoaderOption.getHttpClient()
        if (client != null) {
            val glide = Glide.get(imageLoaderOption.getContext())
            // With a caller-supplied client the client type is required; a null type throws here.
            glide.i().b(ImageUrlList::class.java, InputStream::class.java, RetrofitUrlsLoaderFactory(imageLoaderOption.getContext(), client, imageLoaderOption.getClientType()!!))

            val glide2 = Glide.get(imageLoaderOption.getContext())
            glide2.i().b(com.bumptech.glide.load.b.g::class.java, InputStream::class.java, RetrofitUrlLoaderFactory(imageLoaderOption.getContext(), client, imageLoaderOption.getClientType()!!))
        } else {
            // Without one, a single client is built with three 20-second settings and the image
            // fetching pool. It is shared by the url-list and single-url factories.
            val okHttpClient = w.a_2()
                    .b(20, TimeUnit.SECONDS).c(20, TimeUnit.SECONDS).a(20, TimeUnit.SECONDS)
                    .a(okhttp3.n(imageLoaderOption.getImageFetchingPool())).c()

            Glide.get(imageLoaderOption.getContext())
                    .i().b(ImageUrlList::class.java, InputStream::class.java, OkHttpUrlsLoaderFactory(imageLoaderOption.getContext(), okHttpClient))

            Glide.get(imageLoaderOption.getContext())
                    .i().b(com.bumptech.glide.load.b.g::class.java, InputStream::class.java, OkHttpUrlLoaderFactory(imageLoaderOption.getContext(), okHttpClient))
        }
    }

    /**
     * Lazy, so Glide's cache factory and GlideImageLoader.getCacheFile get the same DiskCache
     * instance, created on first use.
     */
    internal val diskCache: DiskCache by lazy { createDiskCache() }

    private fun createGlideBuilder(): d_2 {
        val builder = d_2()

        builder.a(if (imageLoaderOption.isDebugEnabled()) 3 else 6)
                .a(object : DiskCache.a_3 {
                    override fun a(): DiskCache {
                        return diskCache
                    }
                })

        imageLoaderOption.getDiskCacheSize()?.let {
            builder.a(com.bumptech.glide.load.engine.b.g(it.toLong()))
        }

        // Only an interceptor supplies these settings. Its size is applied just when set, while
        // its cache dir is always used.
        imageLoaderOption.getInterceptor()?.let {
            it.getDiskCacheSize()?.let {
                builder.a(com.bumptech.glide.load.engine.a.k(it.toLong()))
            }
            builder.a(com.bumptech.glide.load.engine.c.a_2.a(it.getCacheDir(), "disk-cache",
                    com.bumptech.glide.load.engine.c.a_2.b_2.d))
        }

        return builder
    }

    /**
     * The size falls back to BaseImageLoader.getMaxDiskCacheSize() when the option gives none.
     */
    private fun createDiskCache(): DiskCache {
        val file = imageLoaderOption.getDiskCacheDir2()
        return DiskLruCacheWrapper.create(file, imageLoaderOption.getMemoryCacheSize()
                ?: BaseImageLoader.getMaxDiskCacheSize())
    }
}

/*
 * Glide factory that builds OkHttpUrlsLoader instances, using the supplied call factory or, when
 * none is given, one shared default created on first use.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.urllist

import android.content.Context
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.ss.android.framework.imageloader.base.urllist.ImageUrlList
import okhttp3.Call
import java.io.InputStream

internal class OkHttpUrlsLoaderFactory(
    context: Context,
    private val client: Call.Factory?)
    : ModelLoaderFactory<ImageUrlList, InputStream> {

    private val context: Context = context.applicationContext

    override fun build(multiFactory: MultiModelLoaderFactory)
            : ModelLoader<ImageUrlList, InputStream> =
            OkHttpUrlsLoader(context, client ?: internalClient)

    override fun teardown() {
        // Do nothing, this instance doesn't own the client.
    }

    companion object {
        /**
         * Created only once, on first access through lazy, and then shared by every factory that
         * was given no client.
         */
        val internalClient: Call.Factory by lazy {
            createDefaultClient()
        }
    }
}

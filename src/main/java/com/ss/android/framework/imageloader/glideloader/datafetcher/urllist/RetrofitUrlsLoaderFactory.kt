/*
 * Glide factory that creates RetrofitUrlsLoader instances, each sharing the same Client and
 * ClientType given to the factory.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.urllist

import android.content.Context
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bytedance.retrofit2.client.Client
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.base.urllist.ImageUrlList
import java.io.InputStream

internal class RetrofitUrlsLoaderFactory(
    context: Context,
    private val client: Client,
    private val clientType: ClientType
) : ModelLoaderFactory<ImageUrlList, InputStream> {

    /**
     * Only the application context is stored, so a factory built from an Activity does not keep
     * that Activity.
     */
    private val context: Context = context.applicationContext

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ImageUrlList, InputStream> =
        RetrofitUrlsLoader(context, client, clientType)

    /**
     * The client is supplied from outside, so there is nothing here to release.
     */
    override fun teardown() {
        // Do nothing, this instance doesn't own the client.
    }
}

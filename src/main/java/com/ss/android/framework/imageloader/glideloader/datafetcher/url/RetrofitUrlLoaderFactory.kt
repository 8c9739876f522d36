/*
 * Registers the network SDK's Client as the way Glide fetches GlideUrl models, and tags each built
 * loader with a ClientType. The statistics records carry this type.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.url

import android.content.Context
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bytedance.retrofit2.client.Client
import com.ss.android.framework.imageloader.base.statistics.ClientType
import java.io.InputStream

/** Glide's loader of single urls through the network SDK's client. */
internal class RetrofitUrlLoaderFactory(context: Context, private val client: Client, private val clientType: ClientType)
    : ModelLoaderFactory<GlideUrl, InputStream> {
    /**
     * Keeping the application context stops the factory from holding an activity.
     */
    private val context: Context = context.applicationContext

    /**
     * Each loader gets the same client and the same ClientType, so all its fetches report under
     * that type.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> =
        RetrofitUrlLoader(context, clientType, client)

    /**
     * Nothing is released; the client is not closed.
     */
    override fun teardown() {
    }
}

/*
 * Registers OkHttp as the way Glide fetches GlideUrl models, giving each built loader the same
 * Call.Factory.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.url

import android.content.Context
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import okhttp3.Call
import java.io.InputStream

/** Glide's loader of single urls through OkHttp. */
internal class OkHttpUrlLoaderFactory(context: Context, private val client: Call.Factory)
    : ModelLoaderFactory<GlideUrl, InputStream> {
    /**
     * Keeping the application context stops the factory from holding an activity.
     */
    private val context: Context = context.applicationContext

    /**
     * Each build creates a new loader; the client is shared between them.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> =
        OkHttpUrlLoader(context, client)

    /**
     * Nothing is released here, so the client outlives the factory.
     */
    override fun teardown() {
    }
}

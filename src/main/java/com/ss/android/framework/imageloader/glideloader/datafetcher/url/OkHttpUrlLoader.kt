/*
 * Supplies Glide with an OkHttpUrlFetcher for every GlideUrl, since handles always returns true.
 * Each buildLoadData call makes a new fetcher keyed by ObjectKey(url), and width, height and
 * options do not affect it.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.url

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import okhttp3.Call
import java.io.InputStream

internal class OkHttpUrlLoader(private var context: Context, private var client: Call.Factory) : ModelLoader<GlideUrl, InputStream> {

    override fun handles(url: GlideUrl): Boolean {
        return true
    }

    override fun buildLoadData(url: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        return ModelLoader.LoadData<InputStream>(ObjectKey(url), OkHttpUrlFetcher(client, url))
    }
}

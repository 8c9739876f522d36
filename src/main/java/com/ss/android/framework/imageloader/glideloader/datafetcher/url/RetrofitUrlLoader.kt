/*
 * Supplies Glide with a RetrofitUrlFetcher for every GlideUrl, since handles always returns true.
 * Each load gets a new fetcher built with this loader's client and clientType and keyed by
 * ObjectKey(url). Width, height and options are not used.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.url

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.ss.android.framework.imageloader.base.statistics.ClientType
import java.io.InputStream

internal class RetrofitUrlLoader(private var context: Context,
                                 private var clientType: ClientType,
                                 private var client: com.bytedance.retrofit2.client.Client) : ModelLoader<GlideUrl, InputStream> {

    override fun handles(url: GlideUrl): Boolean {
        return true
    }

    override fun buildLoadData(url: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        return ModelLoader.LoadData<InputStream>(ObjectKey(url), RetrofitUrlFetcher(client, clientType, url))
    }
}

/*
 * Glide ModelLoader that turns an ImageUrlList into a load served by OkHttpUrlsFetcher through the
 * given call factory.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.urllist

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.ss.android.framework.imageloader.base.urllist.ImageUrlList
import okhttp3.Call
import java.io.InputStream

internal class OkHttpUrlsLoader(context: Context, private val mClient: Call.Factory)
    : ModelLoader<ImageUrlList, InputStream> {

    private val context: Context = context.applicationContext

    override fun buildLoadData(imageUrlList: ImageUrlList, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        // The cache key is the list object itself, so ImageUrlList equality decides cache hits;
        // width, height and options do not affect the load.
        return ModelLoader.LoadData(ObjectKey(imageUrlList), OkHttpUrlsFetcher(context, mClient, imageUrlList))
    }

    /**
     * Empty lists are declined, so Glide will not pick this loader for them.
     */
    override fun handles(imageUrlList: ImageUrlList) = imageUrlList.urls.isNotEmpty()
}

/*
 * Glide ModelLoader that maps an ImageUrlList to a TTNetUrlsFetcher, giving it the application
 * context, the retrofit Client and the ClientType that this loader was built with.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.urllist

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.bytedance.retrofit2.client.Client
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.base.urllist.ImageUrlList
import com.ss.android.framework.imageloader.glideloader.datafetcher.TTNetUrlsFetcher
import java.io.InputStream

internal class RetrofitUrlsLoader(context: Context,
                                  private val mClient: Client,
                                  private val clientType: ClientType
) : ModelLoader<ImageUrlList, InputStream> {


    /**
     * The application context is kept so the loader does not hold a shorter-lived context such as
     * an Activity.
     */
    private val context: Context = context.applicationContext

    /**
     * Lists without URLs are declined, so Glide will not route them to this loader.
     */
    override fun handles(imageUrlList: ImageUrlList) = imageUrlList.urls.isNotEmpty()

    override fun buildLoadData(imageUrlList: ImageUrlList, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        // The list object itself is the cache key, so ImageUrlList equality decides cache hits;
        // the size and options are not used.
        return ModelLoader.LoadData(ObjectKey(imageUrlList), TTNetUrlsFetcher(context, mClient, clientType, imageUrlList))
    }
}

/*
 * Lazily creates one shared client that fetches hashtag detail JSON as a string, over either a
 * TTNet service or a Retrofit service. The TTNet service is built in init only when the TTNet
 * service locator reports availability, and isTtnetEnabled reflects that; the inherited
 * shouldUseTtnet picks the route per call.
 */
package com.ss.android.application.app.opinions.hashtag.service

import com.bytedance.ttnet_wrapper.TTNetManager
import com.ss.android.framework.finder.ApiPaths
import com.ss.android.framework.retrofit.BaseApiClient
import com.ss.android.framework.retrofit.DefaultRetrofitBuilder

class HashtagApiClient private constructor() : BaseApiClient() {

    private var apiService: IHashtagApiService? = DefaultRetrofitBuilder.build().create(IHashtagApiService::class.java)
    private var ttnetApiService: IHashtagApiServiceForTTNet? = null

    /**
     * The TTNet service exists only if the article client was enabled at construction. Otherwise
     * isTtnetEnabled stays false.
     */
    init {
        if (TTNetManager.getInstance().serviceLocator.isAvailable) {
            ttnetApiService = TTNetManager.getInstance().serviceLocator.getService(ApiPaths.TTNET_BASE_URL, IHashtagApiServiceForTTNet::class.java)
        }
    }

    companion object {
        /**
         * SYNCHRONIZED lazy makes concurrent first calls to instance construct a single client.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED, { HashtagApiClient() })
        val instance: HashtagApiClient by instanceHolder
    }

    @Throws(Exception::class)
    fun fetchHashtagDetail(queryMap: Map<String, Any?>): String? {
        return if (shouldUseTtnet()) {
            // Yields null when ttnetApiService or the body is null.
            ttnetApiService?.getHashtagDetailInfo(ApiPaths.HASHTAG_API_HOST, queryMap)?.execute()?.body()
        } else {
            executeCall(
                apiService?.getHashtagDetailInfo(ApiPaths.HASHTAG_API_HOST, queryMap), null
            )
        }
    }

    override fun isTtnetEnabled(): Boolean = ttnetApiService != null

}

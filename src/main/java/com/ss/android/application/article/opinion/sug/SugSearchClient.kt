/*
 * Sends the general search request for the suggestion popups through one of two API interfaces and
 * returns the response body as a string. A single instance is built lazily under a lock. Its init
 * asks the service locator for ttnetSearchApi only when the locator reports itself available.
 */
package com.ss.android.application.article.opinion.sug

import com.bytedance.ttnet_wrapper.TTNetManager
import com.ss.android.application.article.opinion.sug.service.ISugSearchApiService
import com.ss.android.application.article.opinion.sug.service.ISugSearchApiServiceForTTNet
import com.ss.android.framework.finder.ApiPaths
import com.ss.android.framework.retrofit.BaseApiClient
import com.ss.android.framework.retrofit.DefaultRetrofitBuilder
import kotlin.LazyThreadSafetyMode

class SugSearchClient private constructor(): BaseApiClient() {
    /**
     * Built from the default Retrofit builder and used when the base client does not pick the
     * other path.
     */
    private var searchApi: ISugSearchApiService? = DefaultRetrofitBuilder.build()
            .create(ISugSearchApiService::class.java)

    private var ttnetSearchApi: ISugSearchApiServiceForTTNet? = null

    init {
        val articleApiClient = TTNetManager.getInstance().serviceLocator
        // ttnetSearchApi stays null when the article client is unavailable, and isTtnetEnabled then
        // reports false.
        if (articleApiClient.isAvailable) {
            ttnetSearchApi = TTNetManager.getInstance().serviceLocator.getService(
                    ApiPaths.API_HOST,
                    ISugSearchApiServiceForTTNet::class.java
            )
        }
    }

    @Throws(Exception::class)
    fun search(queryMap: Map<String, Any?>) : String? {
        // shouldUseTtnet() from the base client picks the interface. On that path a null API, call
        // or body yields null. Exceptions from execute propagate to the caller.
        return if (shouldUseTtnet()) {
            ttnetSearchApi?.getGeneralSearch(ApiPaths.GENERAL_SEARCH_PATH, queryMap)?.execute()?.body()
        }  else {
            val api = searchApi?.getGeneralSearch(ApiPaths.GENERAL_SEARCH_PATH, queryMap)
            execute(api, null)
        }
    }

    override fun isTtnetEnabled(): Boolean {
        return ttnetSearchApi != null
    }

    companion object {
        val instance: SugSearchClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SugSearchClient()
        }
    }
}

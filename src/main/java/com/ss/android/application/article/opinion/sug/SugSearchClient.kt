package com.ss.android.application.article.opinion.sug

import com.bytedance.ttnet_wrapper.TTNetModuleManager
import com.ss.android.application.article.opinion.sug.service.ISugSearchApiService
import com.ss.android.application.article.opinion.sug.service.ISugSearchApiServiceForTTNet
import com.ss.android.framework.finder.ApiPaths
import com.ss.android.framework.retrofit.BaseApiClient
import kotlin.LazyThreadSafetyMode

/**
 * Single shared instance, reached through instance, because the constructor is private.
 */
class SugSearchClient private constructor(): BaseApiClient() {
    private var searchApi: ISugSearchApiService? = RetrofitBuilder.build()
            .create(ISugSearchApiService::class.java)

    private var ttnetSearchApi: ISugSearchApiServiceForTTNet? = null

    init {
        val articleApiClient = TTNetModuleManager.getInstance().articleApiClient()
        // ttnetSearchApi stays null when the article client is unavailable, and isAvailable then
        // reports false.
        if (articleApiClient.isAvailable) {
            ttnetSearchApi = TTNetModuleManager.getInstance().articleApiClient().getService(
                    ApiPaths.API_HOST,
                    ISugSearchApiServiceForTTNet::class.java
            )
        }
    }

    /**
     * Declared so Java callers must handle the exception.
     */
    @Throws(Exception::class)
    fun search(queryMap: Map<String, Any>) : String? {
        return if (isTTNetEnabled()) {
            // A null ttnetSearchApi yields null here. It does not fall back to searchApi.
            ttnetSearchApi?.getGeneralSearch(ApiPaths.GENERAL_SEARCH_PATH, queryMap)?.a()?.e()
        }  else {
            val api = searchApi?.getGeneralSearch(ApiPaths.GENERAL_SEARCH_PATH, queryMap)
            execute(api, null)
        }
    }

    override fun isAvailable(): Boolean {
        return ttnetSearchApi != null
    }

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first calls build only one client.
         */
        val instance: SugSearchClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SugSearchClient()
        }
    }
}

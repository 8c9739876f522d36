/*
 * The same two calls for the com.bytedance retrofit2 client, but @Url takes the whole request URL
 * from host, so callers pass the full endpoint.
 */
package com.ss.android.application.app.search.service

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Url

interface ISearchApiServiceForTTNet {
    @GET
    fun getSearchSuggestion(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET
    fun getSearchTrending(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>
}

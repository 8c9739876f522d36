/*
 * Retrofit interface whose two GET calls substitute host into the path unescaped (encoded = true).
 * Each map entry becomes a query parameter, and the body comes back as a raw String.
 */
package com.ss.android.application.app.search.service

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface ISearchApiService {
    @GET("{host}/api/2/search/suggest")
    fun getSearchSuggestion(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET("{host}/api/2/search/trending")
    fun getSearchTrending(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>
}

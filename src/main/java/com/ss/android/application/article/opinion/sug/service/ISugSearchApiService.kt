package com.ss.android.application.article.opinion.sug.service

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The general search (users for @, hashtags for #) at the given URL.
 */
interface ISugSearchApiService {
    @GET
    fun getGeneralSearch(@Url url: String, @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any?>): Call<String>
}

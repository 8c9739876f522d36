/*
 * The same general search call as ISugSearchApiService, declared with that networking library's
 * own Retrofit-style Call and annotations. The body comes back as a raw String for the caller to
 * parse.
 */
package com.ss.android.application.article.opinion.sug.service

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Url

/**
 * The general search through the vendor's networking SDK.
 */
interface ISugSearchApiServiceForTTNet {
    @GET
    fun getGeneralSearch(@Url url: String, @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any?>): Call<String>
}

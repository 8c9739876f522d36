package com.ss.android.application.app.opinions.hashtag.service

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Url

/**
 * The same hashtag info request through the vendor's networking SDK.
 */
interface IHashtagApiServiceForTTNet {
    @GET
    fun getHashtagDetailInfo(@Url host: String, @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any?>): Call<String>
}

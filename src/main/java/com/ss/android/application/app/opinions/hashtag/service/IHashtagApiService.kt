package com.ss.android.application.app.opinions.hashtag.service

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Hashtag info by forum_id, on the given host.
 */
interface IHashtagApiService {
    @GET("{host}/api/2/forum/detail")
    fun getHashtagDetailInfo(@Path(value = "host", encoded = true) host: String,
                             @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any?>): Call<String>
}

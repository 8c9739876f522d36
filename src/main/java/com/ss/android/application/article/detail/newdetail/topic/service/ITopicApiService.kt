/*
 * Retrofit calls for a topic's detail, follow and unfollow; each returns the raw response body as
 * a String. The host fills the path's first segment unescaped (encoded = true), so it may carry a
 * scheme and slashes.
 */
package com.ss.android.application.article.detail.newdetail.topic.service

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/** The topic paths: its detail, follow and unfollow. */
interface ITopicApiService {
    @GET("{host}/api/2/topic/detail")
    fun getTopicDetailInfo(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    /**
     * Follow and unfollow send their params as a form body, not as a query.
     */
    @FormUrlEncoded
    @POST("{host}/api/2/topic/follow")
    fun postTopicFollow(@Path(value = "host", encoded = true) host: String, @FieldMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @FormUrlEncoded
    @POST("{host}/api/2/topic/unfollow")
    fun postTopicUnFollow(@Path(value = "host", encoded = true) host: String, @FieldMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>
}

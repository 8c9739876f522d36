/*
 * The same three topic calls, with @Url taking each request's whole URL, so the caller passes the
 * full address including the path; the params go in the query for the detail call and in a form
 * body for follow and unfollow.
 */
package com.ss.android.application.article.detail.newdetail.topic.service

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Url

/** The topic paths through the vendor's networking SDK; the host comes first. */
interface ITopicApiServiceForTTNet {
    @GET
    fun getTopicDetailInfo(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @FormUrlEncoded
    @POST
    fun postTopicFollow(@Url host: String, @FieldMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @FormUrlEncoded
    @POST
    fun postTopicUnFollow(@Url host: String, @FieldMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>
}

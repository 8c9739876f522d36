/*
 * Declares the same endpoints, with the same names and argument order as IArticleApiService, for
 * the vendor's Retrofit-style SDK. No annotation carries a path, so each request goes to exactly
 * the string passed first, which must already hold both the host and the /api/... path. Request
 * bodies are Gson JsonObject trees rather than text, and each response body still comes back as a
 * String for the caller to parse.
 */
package com.ss.android.application.article.feed

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Url
import com.google.gson.JsonObject

/** The same article paths through the vendor's networking SDK, which takes the host (or a path's full url) first. */
interface IArticleApiServiceForTTNet {
    /**
     * Here host is the whole target: a string with only a host in it would not reach
     * /api/2/article/info.
     */
    @POST
    fun getArticleInfo(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>, @Body body: JsonObject): Call<String>

    @GET
    fun getCardItem(@Url host: String, @QueryMap params: Map<String, String>): Call<String>

    @POST
    fun postDeviceToken(@Url host: String, @Body body: JsonObject): Call<String>

    /**
     * The GET carries nothing but the url, so any parameter must already be in the string passed.
     */
    @GET
    fun getSubscribeList(@Url host: String): Call<String>

    @GET
    fun getSubscribeCategories(@Url host: String): Call<String>

    @GET
    fun getSubscribeMediasByCategory(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @POST
    fun getNotificationCount(@Url host: String, @Body body: JsonObject): Call<String>

    @POST
    fun getNotificationList(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>, @Body body: JsonObject): Call<String>

    @POST
    fun postNotificationRead(@Url host: String, @Body body: JsonObject): Call<String>

    @GET
    fun getNotificationInfo(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET
    fun getPGCVideoLink(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET
    fun getPGCVideoBitrateLink(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET
    fun getLocalPullMessage(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET
    fun getCityList(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET
    fun getLocation(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    /**
     * The search fields go in the JsonObject body; nothing is sent as a query.
     */
    @POST
    fun postCitySearch(@Url host: String, @Body body: JsonObject): Call<String>

    @POST
    fun addToDebug(@Url host: String, @Body body: JsonObject): Call<String>

    @POST
    fun deleteFromDebug(@Url host: String, @Body body: JsonObject): Call<String>

    @POST
    fun deleteArticle(@Url host: String, @Body body: JsonObject): Call<String>

    @GET
    fun getShareVideoDownloadLink(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET
    fun getBlinkFeedTimeLine(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @POST
    fun postAdDislike(@Url host: String, @Body body: JsonObject): Call<String>

    @GET
    fun getFollowRecommendSupplementItem(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET
    fun getFollowingList(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET
    fun getFollowerList(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET
    fun getFollowRecommendList(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET
    fun getUserPortrait(@Url host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @POST
    fun postUserPortrait(@Url host: String, @Body body: JsonObject): Call<String>

    /**
     * The fixed "/api/2/share/short_url" of the other interface is gone, so the caller supplies
     * the full url.
     */
    @POST
    fun getShortUrl(@Url url: String, @Body body: JsonObject): Call<String>

    @POST
    fun getPostVideoAd(@Url url: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>, @Body body: JsonObject): Call<String>

    /**
     * The version that IArticleApiService puts into "/api/{version}/ad/interstitial" is not a
     * parameter here, so it has to be part of url.
     */
    @GET
    fun getInterstitialAd(@Url url: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>
}

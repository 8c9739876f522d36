/*
 * Declares one Retrofit call per article endpoint. Each returns an unstarted Call whose body comes
 * back as a String, so callers parse the JSON themselves. Most paths begin with a {host} segment
 * that is filled in unencoded, so a host given with its scheme makes the url absolute and
 * overrides the Retrofit's base url. The last three paths start with "/" and so resolve against
 * the base url's host. Query maps typed Any carry @JvmSuppressWildcards because Kotlin would
 * otherwise declare them with a wildcard, which Retrofit rejects when it builds the service.
 */
package com.ss.android.application.article.feed

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The article paths of the app's API (feed cards, detail, subscriptions, notifications, city and
 * location, follow lists, share links...); host is the API host, JSON bodies are sent as text.
 */
interface IArticleApiService {
    @POST("{host}/api/2/article/info")
    fun getArticleInfo(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>, @Body body: String): Call<String>

    @GET("{host}/api/2/card/items")
    fun getCardItem(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, String>): Call<String>

    @POST("{host}/api/2/device/token")
    fun postDeviceToken(@Path(value = "host", encoded = true) host: String, @Body body: String): Call<String>

    /**
     * Takes no query and no body: the request is the bare path on the given host.
     */
    @GET("{host}/api/2/subscribe/list")
    fun getSubscribeList(@Path(value = "host", encoded = true) host: String): Call<String>

    @GET("{host}/api/2/subscribe/categories")
    fun getSubscribeCategories(@Path(value = "host", encoded = true) host: String): Call<String>

    @GET("{host}/api/2/subscribe/medias")
    fun getSubscribeMediasByCategory(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @POST("{host}/api/2/notification/count")
    fun getNotificationCount(@Path(value = "host", encoded = true) host: String, @Body body: String): Call<String>

    @POST("{host}/api/2/notification/list")
    fun getNotificationList(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>, @Body body: String): Call<String>

    @POST("{host}/api/2/notification/read")
    fun postNotificationRead(@Path(value = "host", encoded = true) host: String, @Body body: String): Call<String>

    @GET("{host}/api/2/notification/info")
    fun getNotificationInfo(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET("{host}/api/2/video/link")
    fun getPGCVideoLink(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET("{host}/api/2/video/bitrate_link")
    fun getPGCVideoBitrateLink(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET("{host}/api/2/local/pull_message")
    fun getLocalPullMessage(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET("{host}/api/2/local/city_list")
    fun getCityList(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET("{host}/api/2/local/location")
    fun getLocation(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @POST("{host}/api/2/local/city_search")
    fun postCitySearch(@Path(value = "host", encoded = true) host: String, @Body body: String): Call<String>

    @POST("{host}/api/2/debug/add")
    fun addToDebug(@Path(value = "host", encoded = true) host: String, @Body body: String): Call<String>

    @POST("{host}/api/2/debug/delete")
    fun deleteFromDebug(@Path(value = "host", encoded = true) host: String, @Body body: String): Call<String>

    @POST("{host}/api/2/article/delete")
    fun deleteArticle(@Path(value = "host", encoded = true) host: String, @Body body: String): Call<String>

    @GET("{host}/api/2/share/video_download")
    fun getShareVideoDownloadLink(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET("{host}/api/2/blink/timeline")
    fun getBlinkFeedTimeLine(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @POST("{host}/api/2/ad/dislike")
    fun postAdDislike(@Path(value = "host", encoded = true) host: String, @Body body: String): Call<String>

    @GET("{host}/api/2/follow/recommend_supplement")
    fun getFollowRecommendSupplementItem(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET("{host}/api/2/follow/following_list")
    fun getFollowingList(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET("{host}/api/2/follow/follower_list")
    fun getFollowerList(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @GET("{host}/api/2/follow/recommend_list")
    fun getFollowRecommendList(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    /**
     * Same path as postUserPortrait below; only the verb differs, GET with query parameters here
     * and POST with a text body there.
     */
    @GET("{host}/api/2/user/portrait")
    fun getUserPortrait(@Path(value = "host", encoded = true) host: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    @POST("{host}/api/2/user/portrait")
    fun postUserPortrait(@Path(value = "host", encoded = true) host: String, @Body body: String): Call<String>

    /**
     * No path in the annotation: the url passed is the whole request target, resolved against the
     * base url if it is relative, as for the other JS bridge call below.
     */
    @POST
    fun postJsBridgeRequest(@Url url: String, @Body body: String): Call<String>

    @GET
    fun getJsBridgeRequest(@Url url: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    /**
     * A non-null etag goes out as If-None-Match so the server can answer 304 Not Modified for a
     * copy that is still current; Retrofit leaves the header out when etag is null.
     */
    @GET
    fun getArticleDetail(@Url url: String, @Header("If-None-Match") etag: String?, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>

    /**
     * The leading slash makes this path resolve from the root of the base url's host, dropping any
     * path the base url has.
     */
    @POST("/api/2/share/short_url")
    fun getShortUrl(@Body body: String): Call<String>

    @POST("/api/2/ad/post_video")
    fun getPostVideoAd(@QueryMap params: Map<String, @JvmSuppressWildcards Any>, @Body body: String): Call<String>

    /**
     * version is percent-encoded into the path, so 3 gives "/api/3/ad/interstitial".
     */
    @GET("/api/{version}/ad/interstitial")
    fun getInterstitialAd(@Path("version") version: Int, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>
}

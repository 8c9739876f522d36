/*
 * Retrofit calls to the app's API. Each takes its own URL, which replaces the Retrofit base URL
 * when it is absolute, and results come back as strings.
 */
package com.ss.android.framework.retrofit;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** The app's own API calls, each to a full URL. */
public interface IHttpInterface {
    @POST
    Call<String> postAppLog(@Url String url, @Body String data, @HeaderMap Map<String, String> headers);

    /**
     * The map goes into the URL's query; the string is the body.
     */
    @POST
    Call<String> normalPost(@Url String url, @Body String data, @QueryMap Map<String, String> params);

    @POST
    Call<String> normalPost(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    @GET
    Call<String> normalGet(@Url String url, @QueryMap Map<String, String> params);

    /**
     * The map is sent form-encoded in the body, not in the URL.
     */
    @FormUrlEncoded
    @POST
    Call<String> normalPostForm(@Url String url, @FieldMap Map<String, String> params);

    @POST
    Call<String> normalPostFile(@Url String url, @Body MultipartBody body);
}

/*
 * Retrofit calls for other hosts, each with a full URL and headers the caller supplies.
 */
package com.ss.android.framework.retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/** Calls to other hosts: headers only, no common parameters. */
public interface IHttpThirdPartInterface {
    @POST
    Call<String> normalPost(@Url String url, @Body String data, @HeaderMap Map<String, String> headers);

    @GET
    Call<String> normalGet(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * A HEAD response has no body, so the result type is Void; only the status and headers matter.
     */
    @HEAD
    Call<Void> normalHead(@Url String url);
}

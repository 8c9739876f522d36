/*
 * Builds Retrofit instances for the API host on one lazily created shared OkHttp client, with
 * common query parameters added by an interceptor.
 */
package com.ss.android.framework.retrofit;

import com.ss.android.framework.finder.ApiPaths;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** Retrofit for the app's API host: common parameters on each request. */
public class DefaultRetrofitBuilder {
    private static OkHttpClient client;

    /**
     * Created once under the class lock, with a 60-second limit on each whole call.
     */
    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().callTimeout(60, TimeUnit.SECONDS).build();
        }
        return client;
    }

    static Retrofit build(OkHttpClient okHttp) {
        // Retrofit requires a base URL that ends in a slash.
        return new Retrofit.Builder().baseUrl(ApiPaths.API_HOST + "/").client(okHttp)
                .addConverterFactory(new JsonConverterFactory()).build();
    }

    public static Retrofit build() {
        return build(client().newBuilder().addInterceptor(new CommonParamsOkHttpInterceptor()).build());
    }
}

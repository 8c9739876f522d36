package com.ss.android.framework.retrofit;

import retrofit2.Retrofit;

/** Retrofit for the secondary route: same host and common parameters, a client of its own. */
public class SecondaryRetrofitBuilder {
    public static Retrofit build() {
        return DefaultRetrofitBuilder.build(DefaultRetrofitBuilder.client().newBuilder()
                .addInterceptor(new CommonParamsOkHttpInterceptor()).build());
    }
}

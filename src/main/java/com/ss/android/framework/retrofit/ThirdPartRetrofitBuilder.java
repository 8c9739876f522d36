package com.ss.android.framework.retrofit;

import retrofit2.Retrofit;

/** Retrofit for other hosts: no common parameters. */
public class ThirdPartRetrofitBuilder {
    public static Retrofit build() {
        return DefaultRetrofitBuilder.build(DefaultRetrofitBuilder.client());
    }
}

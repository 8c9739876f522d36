package com.ss.android.framework.retrofit.interceptor;

import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.ss.android.utils.kit.Logger;

/** First of the TTNet chain: logs each request as it starts. */
public class LeadingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws Exception {
        Logger.log(TtnetTrailingInterceptor.TAG, "start: " + chain.request().getUrl());
        return chain.proceed(chain.request());
    }
}

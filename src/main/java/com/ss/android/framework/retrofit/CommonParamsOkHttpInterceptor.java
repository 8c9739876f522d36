package com.ss.android.framework.retrofit;

import com.bytedance.ttnet_wrapper.util.CommonParamsUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Adds the common query parameters to each Retrofit request, as CommonParamsInterceptor does on TTNet. */
class CommonParamsOkHttpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        return chain.proceed(request.newBuilder()
                .url(CommonParamsUtil.addCommonParams(request.url().toString())).build());
    }
}

// Stands in for the vendor's base network library interceptor: passes each request on unchanged.
package com.bytedance.frameworks.baselib.network.http.interceptor;

import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.intercept.Interceptor;

public class BaseLibInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws Exception {
        return chain.proceed(chain.request());
    }
}

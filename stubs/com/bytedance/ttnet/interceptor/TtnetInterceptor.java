// Stands in for the vendor's TTNet SDK interceptor: passes each request on unchanged.
package com.bytedance.ttnet.interceptor;

import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.intercept.Interceptor;

public class TtnetInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws Exception {
        return chain.proceed(chain.request());
    }
}

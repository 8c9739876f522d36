/*
 * Logs the URL of each request with the status of its response.
 */
package com.ss.android.framework.retrofit.interceptor;

import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.ss.android.utils.kit.Logger;

/** Last of the default chain: logs each response's status. */
public class TrailingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws Exception {
        // Proceeds first, so the logged status is the one the rest of the chain produced.
        Response response = chain.proceed(chain.request());
        Logger.log(TtnetTrailingInterceptor.TAG, chain.request().getUrl() + " -> " + response.code());
        return response;
    }
}

/*
 * Rewrites each outgoing request's URL before passing it down the interceptor chain.
 */
package com.bytedance.ttnet_wrapper.apiclient.interceptor;

import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.Response;
import com.bytedance.ttnet_wrapper.util.CommonParamsUtil;

/**
 * Passes on a copy of each request with CommonParamsUtil.addCommonParams applied to request.getUrl().
 */
public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws Exception {
        Request request = chain.request();
        // Rewriting before proceed means later interceptors and the transport see the URL with the
        // common params.
        request = prepareRequest(request);
        return chain.proceed(request);
    }

    protected Request prepareRequest(Request request) {
        // A null request skips the rewrite and is handed to chain.proceed as null; subclasses may
        // override this protected step.
        if (request != null) {
            return request.newBuilder().url(CommonParamsUtil.addCommonParams(request.getUrl())).build();
        }
        return request;
    }
}

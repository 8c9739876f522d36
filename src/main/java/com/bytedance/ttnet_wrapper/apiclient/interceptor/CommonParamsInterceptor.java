package com.bytedance.ttnet_wrapper.apiclient.interceptor;

import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.c.a_2;
import com.bytedance.retrofit2.u;
import com.bytedance.ttnet_wrapper.util.CommonParamsUtil;

/**
 * Passes on a copy of each request with CommonParamsUtil.addCommonParams applied to request.b().
 */
public class CommonParamsInterceptor implements a_2 {

    @Override
    public u a(a_3 chain) throws Exception {
        c request = chain.a();
        request = prepareRequest(request);
        return chain.a(request);
    }

    protected c prepareRequest(c request) {
        // A null request passes through unchanged.
        if (request != null) {
            return request.i().a(CommonParamsUtil.addCommonParams(request.b())).a();
        }
        return request;
    }
}

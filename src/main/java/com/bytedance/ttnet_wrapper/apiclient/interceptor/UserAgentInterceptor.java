package com.bytedance.ttnet_wrapper.apiclient.interceptor;

import com.bytedance.retrofit2.a.b_2;
import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.c.a_2;
import com.bytedance.retrofit2.u;

import java.util.List;

/**
 * As shown, prepareRequest returns the request unchanged and onResponse does nothing; behaviour
 * comes only from overriding them.
 */
public class UserAgentInterceptor implements a_2 {
    @Override
    public u a(a_3 chain) throws Exception {

        c request = chain.a();
        request = prepareRequest(request);
        u response = chain.a(request);
        // onResponse gets the prepared request, not the original, and runs before the response is
        // returned.
        onResponse(request, response);

        return response;
    }

    public static boolean hasUserAgent(c request) {
        // A null header list counts as no User-Agent; names compare case-insensitively.
        List<b_2> headers = request.c();
        if (headers != null) {
            for (b_2 header : headers) {
                if (header.a().equalsIgnoreCase("User-Agent")) {
                    return true;
                }
            }
        }
        return false;
    }

    protected c prepareRequest(c request) {
        return request;
    }

    public void onResponse(c request, u response) throws Exception {
    }
}

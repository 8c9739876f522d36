/*
 * Interceptor with hooks around one chain step: prepareRequest runs before proceeding and
 * onResponse after. Both are empty here, so requests pass unchanged, and hasUserAgent is a
 * separate static check.
 */
package com.bytedance.ttnet_wrapper.apiclient.interceptor;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.Response;

import java.util.List;

public class UserAgentInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws Exception {

        Request request = chain.request();
        request = prepareRequest(request);
        Response response = chain.proceed(request);
        // onResponse runs before the response is returned, and any exception it throws replaces
        // the response.
        onResponse(request, response);

        return response;
    }

    /**
     * Matches the header name ignoring case, so "user-agent" counts; returns false when the header
     * list is null.
     */
    public static boolean hasUserAgent(Request request) {
        List<Header> headers = request.getHeaders();
        if (headers != null) {
            for (Header header : headers) {
                if (header.getName().equalsIgnoreCase("User-Agent")) {
                    return true;
                }
            }
        }
        return false;
    }

    protected Request prepareRequest(Request request) {
        return request;
    }

    public void onResponse(Request request, Response response) throws Exception {
    }
}

/*
 * Receives an internal and an external interceptor list in a single call.
 */
package com.bytedance.ttnet_wrapper.apiclient;

import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.List;

public interface InterceptorUpdater {
    void update(List<Interceptor> internalInterceptors, List<Interceptor> externalInterceptors);
}

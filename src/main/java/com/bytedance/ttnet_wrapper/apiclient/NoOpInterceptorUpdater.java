/*
 * Implements update as an empty method, so both lists are left exactly as passed.
 */
package com.bytedance.ttnet_wrapper.apiclient;

import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.List;

public class NoOpInterceptorUpdater implements InterceptorUpdater {

    @Override
    public void update(List<Interceptor> internalInterceptors, List<Interceptor> externalInterceptors) {
    }
}

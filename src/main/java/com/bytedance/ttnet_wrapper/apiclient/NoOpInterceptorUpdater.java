package com.bytedance.ttnet_wrapper.apiclient;

import com.bytedance.retrofit2.c.a_2;

import java.util.List;

/**
 * Default InterceptorUpdater; leaves both interceptor lists untouched.
 */
public class NoOpInterceptorUpdater implements InterceptorUpdater {

    @Override
    public void update(List<a_2> internalInterceptors, List<a_2> externalInterceptors) {
    }
}

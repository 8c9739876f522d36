package com.bytedance.ttnet_wrapper.apiclient;

import com.bytedance.retrofit2.c.a_2;

import java.util.List;

/**
 * Takes the internal and external interceptors as two separate lists; the no-op default ignores
 * both.
 */
public interface InterceptorUpdater {
    void update(List<a_2> internalInterceptors, List<a_2> externalInterceptors);
}

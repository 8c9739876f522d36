// Stands in for the vendor's TTNet SDK interceptor setup: installs the app's interceptor lists in the client.
package com.bytedance.ttnet;

import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttnet_wrapper.apiclient.InterceptorUpdater;

import java.util.List;

public class TTNetInterceptorUpdater implements InterceptorUpdater {
    @Override
    public void update(List<Interceptor> internalInterceptors, List<Interceptor> externalInterceptors) {
        TTNetHttpClient.setInterceptors(internalInterceptors, externalInterceptors);
    }
}

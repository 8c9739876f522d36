/*
 * Four accessors for the config service, interceptor updater, service locator and HTTP client;
 * TTNetComponentsSource supplies them and TTNetComponentsView exposes them.
 */
package com.bytedance.ttnet_wrapper;

import com.bytedance.ttnet_wrapper.apiclient.InterceptorUpdater;
import com.bytedance.ttnet_wrapper.apiclient.frame.HttpClient;
import com.bytedance.ttnet_wrapper.apiclient.locator.ServiceLocator;

public interface TTNetComponents {

    TTNetService getConfig();

    InterceptorUpdater getInterceptorUpdater();

    ServiceLocator getServiceLocator();

    HttpClient getHttpClient();
}

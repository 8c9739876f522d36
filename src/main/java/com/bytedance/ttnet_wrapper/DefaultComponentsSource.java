/*
 * Supplies each of the four components from one ServiceRegistry, with a fixed default class for
 * each interface. The registry stores what it creates, so repeated calls on one source return the
 * same instance, built on the first request.
 */
package com.bytedance.ttnet_wrapper;

import com.bytedance.ttnet_wrapper.apiclient.InterceptorUpdater;
import com.bytedance.ttnet.TTNetInterceptorUpdater;
import com.bytedance.ttnet_wrapper.apiclient.frame.HttpClient;
import com.bytedance.ttnet.TTNetHttpClient;
import com.bytedance.ttnet_wrapper.apiclient.locator.DefaultServiceLocator;
import com.bytedance.ttnet_wrapper.apiclient.locator.ServiceLocator;
import com.bytedance.ttnet_wrapper.apiclient.registry.ServiceRegistry;

class DefaultComponentsSource implements TTNetComponentsSource {

    private ServiceRegistry registry = new ServiceRegistry();



    @Override
    public TTNetService getConfig() {
        // The default config is NoOpTTNetService, whose setters do nothing and whose isEnabled and
        // isDebug return false.
        return registry.getOrCreate(TTNetService.class, NoOpTTNetService.class);
    }

    @Override
    public InterceptorUpdater getInterceptorUpdater() {
        return registry.getOrCreate(InterceptorUpdater.class, TTNetInterceptorUpdater.class);
    }

    @Override
    public ServiceLocator getServiceLocator() {
        return registry.getOrCreate(ServiceLocator.class, DefaultServiceLocator.class);
    }

    @Override
    public HttpClient getHttpClient() {
        return registry.getOrCreate(HttpClient.class, TTNetHttpClient.class);
    }

}

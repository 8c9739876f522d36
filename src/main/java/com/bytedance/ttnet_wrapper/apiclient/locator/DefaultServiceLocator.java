package com.bytedance.ttnet_wrapper.apiclient.locator;

/**
 * The default locator: no TTNet service interfaces are served, so isAvailable is false and callers
 * take their Retrofit path.
 */
public class DefaultServiceLocator implements ServiceLocator {
    @Override
    public <S> S getService(String baseUrl, Class<S> serviceInterface) {
        throw new UnsupportedOperationException("no TTNet service for " + serviceInterface.getName());
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}

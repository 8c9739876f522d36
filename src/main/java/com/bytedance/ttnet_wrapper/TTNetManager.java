/*
 * Exposes the four components through one process-wide TTNetManager, which forwards each getter to
 * a DefaultComponentsSource it owns. init only records the application Context and is independent
 * of getInstance, so either may run first.
 */
package com.bytedance.ttnet_wrapper;

import android.content.Context;

import com.bytedance.ttnet_wrapper.apiclient.InterceptorUpdater;
import com.bytedance.ttnet_wrapper.apiclient.frame.HttpClient;
import com.bytedance.ttnet_wrapper.apiclient.locator.ServiceLocator;

public class TTNetManager implements TTNetComponentsView {
    /**
     * volatile lets the double-checked getInstance hand a fully built object to threads that skip
     * the lock.
     */
    private volatile static TTNetManager instance;
    private static Context appContext;


    private TTNetComponentsSource source = new DefaultComponentsSource();

    private TTNetManager() {}

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static TTNetManager getInstance() {
        if (instance == null) {
            synchronized (TTNetManager.class) {
                if (instance == null) {
                    instance = new TTNetManager();
                }
            }
        }
        return instance;
    }

    /**
     * With the default source this is true whenever the config can be created, including the
     * do-nothing NoOpTTNetService.
     */
    public boolean isConfigured() {
        return getConfig() != null;
    }

    @Override
    public TTNetService getConfig() {
        return source.getConfig();
    }

    @Override
    public InterceptorUpdater getInterceptorUpdater() {
        return source.getInterceptorUpdater();
    }

    @Override
    public ServiceLocator getServiceLocator() {
        return source.getServiceLocator();
    }

    @Override
    public HttpClient getHttpClient() {
        return source.getHttpClient();
    }
}

/*
 * Static factories that NetworkInitializer.initOnce uses to fill in the TTNet config with request
 * parameters, a statistics handler, a marker, a listener and a callback. createHttpClientConfig
 * and the two token methods build a new object on each call. createStatisticsHandler hands back
 * AppStatisticsHandler's shared instance.
 */
package com.ss.android.framework.retrofit;

import com.bytedance.ttnet_wrapper.apiclient.ApiTypes;
import com.bytedance.ttnet_wrapper.apiclient.RequestMetrics;
import com.bytedance.ttnet_wrapper.apiclient.param.RequestParams;
import com.ss.android.framework.finder.statistics.AppStatisticsHandler;
import com.ss.android.framework.retrofit.params.DefaultRequestParams;
import com.ss.android.statistics.StatisticsHandler;

/**
 * Methods which create API Client configs for setting up.
 **/
public class ApiClientFactories {
    public static RequestParams createHttpClientConfig() {
        return new DefaultRequestParams();
    }

    public static ApiTypes.Callback<RequestMetrics> createApiClientTypeToken() {
        // The empty braces create an anonymous subclass, so RequestMetrics stays readable as its
        // generic superclass at runtime despite erasure.
        return new ApiTypes.Callback<RequestMetrics>() {};
    }

    public static ApiTypes.Listener<RequestMetrics> createApiClientCallbackToken() {
        return new ApiTypes.Listener<RequestMetrics>() {};
    }

    public static boolean isSupported() {
        return true;
    }

    public static StatisticsHandler createStatisticsHandler() {
        return AppStatisticsHandler.getInstance();
    }

    public static ApiTypes.Marker createDefaultHandler() {
        return null;
    }
}

/*
 * Combines the Settings2 lifecycle and flags with setters for request params, metric callbacks, a
 * marker, a listener, options, host monitoring and a statistics handler.
 */
package com.bytedance.ttnet_wrapper;

import com.bytedance.ttnet_wrapper.apiclient.ApiTypes;
import com.bytedance.ttnet_wrapper.apiclient.RequestMetrics;
import com.bytedance.ttnet_wrapper.apiclient.param.RequestParams;
import com.bytedance.ttnet_wrapper.config.Settings2;
import com.ss.android.options.Options;
import com.ss.android.statistics.StatisticsHandler;

/**
 * NoOpTTNetService implements every method here as doing nothing.
 */
public interface TTNetService extends Settings2 {
    void setParams(RequestParams params);
    void setCallback(ApiTypes.Callback<RequestMetrics> callback);
    void setMarker(ApiTypes.Marker marker);
    void setListener(ApiTypes.Listener<RequestMetrics> listener);
    void setOptions(Options options);
    void setHostMonitorEnabled(boolean enabled);
    void setStatisticsHandler(StatisticsHandler handler);
}

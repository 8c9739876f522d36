package com.bytedance.ttnet_wrapper;

import android.content.Context;

import com.bytedance.ttnet_wrapper.apiclient.ApiTypes;
import com.bytedance.ttnet_wrapper.apiclient.RequestMetrics;
import com.bytedance.ttnet_wrapper.apiclient.param.RequestParams;
import com.ss.android.options.Options;
import com.ss.android.statistics.StatisticsHandler;

/**
 * DefaultComponentsSource falls back to this TTNetService when none is provided or registered.
 * Every setter discards its argument and both queries return false, so configuring it has no
 * effect.
 */
public class NoOpTTNetService implements TTNetService {

    @Override
    public void init(Context appContext) {
        // No-op implementation
    }

    @Override
    public void setParams(RequestParams params) {
        // No-op implementation
    }

    @Override
    public void setCallback(ApiTypes.Callback<RequestMetrics> callback) {
        // No-op implementation
    }

    @Override
    public void setMarker(ApiTypes.Marker marker) {
        // No-op implementation
    }

    @Override
    public void setListener(ApiTypes.Listener<RequestMetrics> listener) {
        // No-op implementation
    }

    @Override
    public void setOptions(Options options) {
        // No-op implementation
    }

    @Override
    public void setHostMonitorEnabled(boolean enabled) {
        // No-op implementation
    }

    @Override
    public void setStatisticsHandler(StatisticsHandler handler) {
        // No-op implementation
    }

    @Override
    public boolean isEnabled() {
        return false; // Always return false for no-op implementation
    }

    @Override
    public void setDebug(boolean isDebug) {
        // No-op implementation
    }

    @Override
    public boolean isDebug() {
        return false; // Always return false for no-op implementation
    }

    @Override
    public void setEnabled(boolean enabled) {
        // No-op implementation
    }
}

// Stands in for the vendor ad SDK's configuration of its native service (no registry serves the
// SDK).
package com.bytedance.ad.symphony.service.config;

import android.content.Context;

public class NativeAdConfig extends AdServiceConfig {
    boolean preloadEnabled;

    public NativeAdConfig(Context context) {
        super(context);
    }

    public NativeAdConfig setPreloadEnabled(boolean enabled) {
        preloadEnabled = enabled;
        return this;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }
}

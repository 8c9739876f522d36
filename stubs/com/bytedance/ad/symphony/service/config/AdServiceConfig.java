// Stands in for the vendor ad SDK's configuration of one ad service (no registry serves the SDK).
package com.bytedance.ad.symphony.service.config;

import android.content.Context;

import com.bytedance.ad.symphony.listener.InitListener;

public abstract class AdServiceConfig {
    final Context context;
    InitListener initListener;
    String settings;
    boolean combinedAdDisabled;

    protected AdServiceConfig(Context context) {
        this.context = context;
    }

    public AdServiceConfig setInitListener(InitListener listener) {
        initListener = listener;
        return this;
    }

    /** Local settings (JSON) used until the service's own settings are fetched. */
    public AdServiceConfig setSettings(String settings) {
        this.settings = settings;
        return this;
    }

    public AdServiceConfig setCombinedAdDisabled(boolean disabled) {
        combinedAdDisabled = disabled;
        return this;
    }

    public InitListener getInitListener() {
        return initListener;
    }
}

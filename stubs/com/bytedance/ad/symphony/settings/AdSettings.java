// Stands in for the vendor ad SDK's settings of one ad service (no registry serves the SDK):
// whether the service may load ads.
package com.bytedance.ad.symphony.settings;

public class AdSettings {
    private volatile boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

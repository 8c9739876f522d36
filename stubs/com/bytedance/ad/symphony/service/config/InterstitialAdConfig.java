// Stands in for the vendor ad SDK's configuration of its interstitial service (no registry serves
// the SDK).
package com.bytedance.ad.symphony.service.config;

import android.content.Context;

public class InterstitialAdConfig extends AdServiceConfig {
    public InterstitialAdConfig(Context context) {
        super(context);
    }
}

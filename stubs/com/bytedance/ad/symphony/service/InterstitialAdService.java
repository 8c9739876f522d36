// Stands in for the vendor ad SDK's interstitial service (no registry serves the SDK): it keeps the
// slots asked for ahead of time and hands out the ad of a slot while its settings allow ads.
package com.bytedance.ad.symphony.service;

import com.bytedance.ad.symphony.ad.interstitial.InterstitialAd;
import com.bytedance.ad.symphony.model.AdInfo;
import com.bytedance.ad.symphony.request.AdRequestParams;
import com.bytedance.ad.symphony.settings.AdSettings;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InterstitialAdService {
    private final AdSettings settings = new AdSettings();
    private final Set<String> preloaded = ConcurrentHashMap.newKeySet();

    public void preload(String positionId) {
        if (settings.isEnabled() && positionId != null) {
            preloaded.add(positionId);
        }
    }

    /** Null when ads are off or there is no ad. */
    public InterstitialAd loadAd(AdInfo adInfo, AdRequestParams params) {
        if (!settings.isEnabled() || adInfo == null) {
            return null;
        }
        return new InterstitialAd(adInfo, params);
    }

    public AdSettings getSettings() {
        return settings;
    }
}

// Stands in for the vendor ad SDK's entry point (no registry serves the SDK): it holds the ad
// services the app asks for.
package com.bytedance.ad.symphony;

import com.bytedance.ad.symphony.service.InterstitialAdService;

public class AdSymphony {
    private static final AdSymphony INSTANCE = new AdSymphony();
    private final InterstitialAdService interstitialAdService = new InterstitialAdService();

    public static AdSymphony getInstance() {
        return INSTANCE;
    }

    public InterstitialAdService getInterstitialAdService() {
        return interstitialAdService;
    }
}

// Stands in for the vendor ad SDK's interstitial ad (no registry serves the SDK): the ad loaded for
// a slot and the values it is logged with.
package com.bytedance.ad.symphony.ad.interstitial;

import com.bytedance.ad.symphony.model.AdInfo;
import com.bytedance.ad.symphony.request.AdRequestParams;

public class InterstitialAd {
    public final AdInfo adInfo;
    public final AdRequestParams params;

    public InterstitialAd(AdInfo adInfo, AdRequestParams params) {
        this.adInfo = adInfo;
        this.params = params;
    }
}

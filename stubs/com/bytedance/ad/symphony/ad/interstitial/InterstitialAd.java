// Stands in for the vendor ad SDK's interstitial ad (no registry serves the SDK): the ad loaded for
// a slot and the values it is logged with; show() reports the show and tells the listener.
package com.bytedance.ad.symphony.ad.interstitial;

import com.bytedance.ad.symphony.ad.ProxyAd;
import com.bytedance.ad.symphony.model.AdInfo;
import com.bytedance.ad.symphony.report.AdEventReporter;
import com.bytedance.ad.symphony.request.AdRequestParams;

public class InterstitialAd implements ProxyAd {
    public final AdInfo adInfo;
    public final AdRequestParams params;
    private com.bytedance.ad.symphony.d.a.a_2 listener;

    public InterstitialAd(AdInfo adInfo, AdRequestParams params) {
        this.adInfo = adInfo;
        this.params = params;
    }

    public void setAdListener(com.bytedance.ad.symphony.d.a.a_2 listener) {
        this.listener = listener;
    }

    public void show() {
        AdEventReporter.reportShow(adInfo, "", params == null ? null : params.extraParams);
        if (listener != null) {
            listener.a();
        }
    }
}

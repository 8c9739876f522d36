/*
 * Shows an interstitial for a given ad. It records the ad and the listener, fires the ad's
 * tracking event, and asks the ad SDK's interstitial manager for a loaded proxy. It then attaches
 * the listener's ad listener to that proxy and calls show.
 */
package com.ss.android.application.article.ad.interstitial;

import android.content.Context;

import com.bytedance.ad.symphony.ad.interstitial.InterstitialAd;
import com.ss.android.application.article.ad.model.DefaultAd;
import com.ss.android.application.article.ad.symphony.AdSymphonyManager;
import com.ss.android.utils.kit.Logger;

public class InterstitialAdController {
    private DefaultAd ad;
    private AdDisplayCallback listener;
    private Context context;

    public InterstitialAdController(Context context) {
        this.context = context;
    }

    /**
     * show ad
     */
    public void showAd(DefaultAd ad, AdDisplayCallback listener) {
        if (ad == null) return;
        Logger.d("InterstitialAdControllerView", "jdoe：show ad:" + ad.trackUrls);
        this.ad = ad;
        this.listener = listener;
        // Tracking fires before the proxy is requested, so the event is sent whatever loadAd
        // returns.
        ad.trackEvent("");
        InterstitialAd proxy = AdSymphonyManager.getInstance(context).getInterstitialManager().loadAd(ad);
        if(proxy != null) {
            // A new proxy replaces any proxy the ad already held. When loadAd returns null, the
            // ad's existing proxy is shown with its listener unchanged.
            ad.setProxyAd(proxy);
            ((InterstitialAd) ad.getProxyAd()).setAdListener(getListener().getAdListener());
        }
        ((InterstitialAd) ad.getProxyAd()).show();
    }

    /**
     * Falls back to a stored default callback when showAd was given a null listener, so a new
     * proxy always gets an ad listener.
     */
    private AdDisplayCallback getListener() {
        if (listener == null) {
            listener = new AdDisplayCallback.DefaultCallback();
        }
        return listener;
    }

}

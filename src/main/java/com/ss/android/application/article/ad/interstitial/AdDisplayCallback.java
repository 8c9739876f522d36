package com.ss.android.application.article.ad.interstitial;

/**
 * What a shown interstitial ad reports to. The ad SDK listener is created once, on the first
 * getAdListener() call, and the same listener is returned afterwards.
 */
public abstract class AdDisplayCallback {
    private com.bytedance.ad.symphony.d.a.a_2 adListener;

    /**
     * Creates the ad SDK listener for the ad being shown.
     */
    public abstract com.bytedance.ad.symphony.d.a.a_2 createCallback();

    public com.bytedance.ad.symphony.d.a.a_2 getAdListener() {
        if (adListener == null) {
            adListener = createCallback();
        }
        return adListener;
    }

    /**
     * Used when the caller gave no callback: the listener does nothing.
     */
    public static class DefaultCallback extends AdDisplayCallback {
        @Override
        public com.bytedance.ad.symphony.d.a.a_2 createCallback() {
            return new com.bytedance.ad.symphony.d.a.a_2();
        }
    }
}

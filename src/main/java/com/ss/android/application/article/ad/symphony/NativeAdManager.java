/*
 * Configures and drives the native feed ad service of AdSymphony. The two loader configs differ
 * only in what runs on initialization: the standard one preloads AdIdGroups.baseAdIds, and the
 * cold-start one preloads the "helo_cold_start_app_open" scene. Each does so only when
 * preloadFeedFirstAdAhead is on. Boolean flags make each preload group run once per manager, and
 * refreshAds throttles repeated refreshes using lastRefreshTime. loadNativeAd wraps
 * server-delivered ad data in a NativeAdAdapter when the service hands back a DelegatedNativeAd.
 */
package com.ss.android.application.article.ad.symphony;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ad.symphony.AdSymphony;
import com.bytedance.ad.symphony.ad.nativead.DelegatedNativeAd;
import com.bytedance.ad.symphony.a.b.d;
import com.bytedance.ad.symphony.listener.AdLoadListener;
import com.bytedance.ad.symphony.listener.InitListener;
import com.bytedance.ad.symphony.model.nativead.NativeAdExtra;
import com.bytedance.ad.symphony.model.nativead.NativeAdModel;
import com.bytedance.ad.symphony.request.AdRequestParams;
import com.bytedance.ad.symphony.service.NativeAdService;
import com.bytedance.ad.symphony.service.config.AdServiceConfig;
import com.bytedance.ad.symphony.service.config.NativeAdConfig;
import com.ss.android.application.article.ad.config.AdIdConfig;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.application.article.ad.model.NativeAdAdapter;
import com.ss.android.application.article.ad.config2.AdConfig;
import com.ss.android.framework.config.FrameworkConfig;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.app.CollectionUtils;
import com.ss.android.utils.app.LocaleUtils;
import com.ss.android.utils.kit.Logger;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class NativeAdManager {

    /**
     * Set by the first preload of its group. preloadInitialAds and preloadColdStartAds share this
     * flag, so whichever runs first stops the other.
     */
    private Boolean initialized = false;
    private Boolean imagePreloaded = false;
    private Boolean videoPreloaded = false;
    /**
     * Starts at 0, so the first refreshAds call passes the ten-minute check.
     */
    private long lastRefreshTime = 0;
    /**
     * Cleared by refreshAds after a refresh; refreshIfPending refreshes only while it is set.
     */
    private boolean pendingRefresh;
    private Context context;

    public NativeAdManager(Context context) {
        this.context = context;
    }

    NativeAdConfig createSymphonyLoader() {

        InitListener listener = new InitListener(){
            @Override
            public void onInitialized() {
                Logger.debug("SymphonyNativeAdManager", "AdSymphony初始化完成");

                if (AdConfig.getInstance().preloadFeedFirstAdAhead.getValue()) {

                    preloadInitialAds();
                }
            }

            @Override
            public void onSettingsUpdated() {

            }
        };
        // Preloading is turned on and native settings come from SettingsManager. As in the
        // interstitial config, the combined-ad switch is applied only in supported locales.
        AdServiceConfig builder = new NativeAdConfig(context)
                .setPreloadEnabled(true)
                .setInitListener(listener)
                .setSettings(SettingsManager.getInstance().getNativeSettings());
        if (LocaleUtils.isSupportedLocale()) {
            builder.setCombinedAdDisabled(!FrameworkConfig.getInstance().combinedAdOpen.getValue());
        }
        return((NativeAdConfig)builder);
    }

    NativeAdConfig createColdStartLoader() {

        InitListener listener = new InitListener(){
            @Override
            public void onInitialized() {
                Logger.debug("SymphonyNativeAdManager", "AdSymphony初始化完成");

                if (AdConfig.getInstance().preloadFeedFirstAdAhead.getValue()) {

                    preloadColdStartAds();
                }
            }

            @Override
            public void onSettingsUpdated() {

            }
        };
        AdServiceConfig builder = new NativeAdConfig(context)
                .setPreloadEnabled(true)
                .setInitListener(listener)
                .setSettings(SettingsManager.getInstance().getNativeSettings());
        if (LocaleUtils.isSupportedLocale()) {
            builder.setCombinedAdDisabled(!FrameworkConfig.getInstance().combinedAdOpen.getValue());
        }
        return((NativeAdConfig)builder);
    }

    public NativeAdService getAdService() {
        return AdSymphony.getInstance().getNativeAdService();
    }

    void preloadInitialAds() {

        synchronized (initialized) {
            if (!initialized) {
                initialized = true;
                for(int i = 0; i < AdIdConfig.AdIdGroups.baseAdIds.length; i ++) {

                    getAdService().preload(AdIdConfig.AdIdGroups.baseAdIds[i]);
                }
            }
        }
    }

    void preloadColdStartAds() {
        synchronized (initialized) {
            if (!initialized) {
                initialized = true;

                getAdService().preloadByScene("helo_cold_start_app_open");
            }
        }
    }

    public void onActivityResumed(Activity activity) {

        getAdService().attachActivity(activity);
    }

    public void refreshIfPending() {

        if (pendingRefresh) {

            refreshAds();
        }
    }

    public void preloadVideoLargeAds() {

        synchronized (videoPreloaded) {
            if (!videoPreloaded) {
                videoPreloaded = true;

                Logger.debug("SymphonyNativeAdManager", "tryPreloadVideoLargeAds");
                // Video preloading uses a single fixed position id, once per manager.
                getAdService().preload("10010501");
            }
        }
    }

    public void preloadImageAds() {

        synchronized (imagePreloaded) {
            if (!imagePreloaded) {
                imagePreloaded = true;

                for(int i = 0; i < AdIdConfig.AdIdGroups.extraAdIds.length; i ++) {
                    getAdService().preload(AdIdConfig.AdIdGroups.extraAdIds[i]);
                }
            }
        }
    }

    public void refreshAds() {

        long current = System.currentTimeMillis();
        // 10 * 60 * 1000 is 600000 ms. After a refresh at time T, a call at T + 300000 does
        // nothing and leaves pendingRefresh as it was. A call at T + 600001 preloads every id in
        // filteredAdIds again.
        if (current - lastRefreshTime > 10 * 60 * 1000) {
            lastRefreshTime = current;

            for(int i = 0; i < AdIdConfig.AdIdGroups.filteredAdIds.length; i ++) {

                getAdService().preload(AdIdConfig.AdIdGroups.filteredAdIds[i]);
            }
            pendingRefresh = false;
        }
    }

    public void addListener(AdLoadListener listener){
        getAdService().addListener(listener);
    }

    public void removeListener(AdLoadListener listener){
        getAdService().removeListener(listener);
    }

    public d loadNativeAd(NativeAd nativeAd) {
        if(null != nativeAd && null != nativeAd.adInfo) {
            AdRequestParams params = new AdRequestParams();
            params.customData = "";

            params.extraParams = nativeAd.getStatisticParams();

            // If the service returns a DelegatedNativeAd, that object is not returned. It is
            // replaced by a local adapter built from nativeAd.adData, or by null when that data is
            // missing or invalid.
            d ad = getAdService().loadAd(nativeAd.adInfo, params);

            if(ad instanceof DelegatedNativeAd) {

                return nativeAd.adData != null && nativeAd.adData.isValid() ? createNativeAd(nativeAd) : null;
            }
            return ad;
        }
        return null;
    }

    private AdContract createNativeAd(NativeAd nativeAd) {

        NativeAdModel symphonyAd = new NativeAdModel();
        NativeAdExtra adParams = new NativeAdExtra();

        adParams.source = "";
        adParams.extra = "";

        // Uses the first configured placement, or "" when the list is empty.
        String placement = CollectionUtils.isEmpty(nativeAd.adInfo.getPlacements()) ? "" : nativeAd.adInfo.getPlacements().get(0);
        AdContract adapter = new NativeAdAdapter(context, symphonyAd, adParams, nativeAd.adData, placement, nativeAd.adInfo.getPositionId());

        // The impression is tracked on a background pool, so the adapter is returned before
        // tracking finishes.
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = nativeAd.getStatisticParams();
                // Each key of the mTeaExtra JSON is copied into the statistics parameters,
                // replacing any entry of the same name. If mTeaExtra does not parse, the
                // impression is still tracked with the base parameters.
                if (nativeAd.adData != null && nativeAd.adData.mTeaExtra != null) {
                    try {
                        JSONObject teaExtra = new JSONObject(nativeAd.adData.mTeaExtra);
                        Iterator<String> it = teaExtra.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            Object value = teaExtra.opt(key);
                            params.put(key, value);
                        }
                    } catch (Exception e) {
                    }
                }
                adapter.trackImpression(params);
            }
        });
        return adapter;
    }
}

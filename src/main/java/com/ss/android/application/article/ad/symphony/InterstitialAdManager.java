/*
 * Configures and drives the interstitial ad service of AdSymphony. createAdLoader builds the
 * config that AdSymphonyManager passes to AdSymphony.init. Its listener preloads each id in
 * AdIdLists.emptyIds once the framework reports it is initialized. The other methods work on the
 * service, which is looked up from AdSymphony.getInstance() on every call rather than stored.
 */
package com.ss.android.application.article.ad.symphony;

import android.content.Context;

import com.bytedance.ad.symphony.AdSymphony;
import com.bytedance.ad.symphony.ad.interstitial.InterstitialAd;
import com.bytedance.ad.symphony.listener.InitListener;
import com.bytedance.ad.symphony.request.AdRequestParams;
import com.bytedance.ad.symphony.service.InterstitialAdService;
import com.bytedance.ad.symphony.service.config.AdServiceConfig;
import com.bytedance.ad.symphony.service.config.InterstitialAdConfig;
import com.bytedance.ad.symphony.settings.AdSettings;
import com.ss.android.application.article.ad.config.AdIdConfig;
import com.ss.android.application.article.ad.model.DefaultAd;
import com.ss.android.framework.config.FrameworkConfig;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.utils.app.LocaleUtils;
import com.ss.android.utils.kit.Logger;

/**
 * 贴片广告的管理类
 */
public class InterstitialAdManager {


    private Context context;

    public InterstitialAdManager(Context context) {
        this.context = context;
    }

    /**
     * 贴片广告的加载配置
     */
    InterstitialAdConfig createAdLoader() {
        InitListener listener = new InitListener(){
            @Override
            public void onInitialized() {
                Logger.debug("InterstitialAdManager", "jdoe：开始预加载程序启动时候的Interstitial广告");
                for(String posId : AdIdConfig.AdIdLists.emptyIds) {
                    getSymphony().preload(posId);
                }
            }

            @Override
            public void onSettingsUpdated() {
                Logger.debug("InterstitialAdManager", "Symphony配置更新了");
            }
        };
        // The setters return AdServiceConfig, hence the cast back to InterstitialAdConfig on
        // return.
        AdServiceConfig builder = new InterstitialAdConfig(context)
                .setInitListener(listener)
                .setSettings(SettingsManager.getInstance().getInterstitialSettings());
        // The combined-ad switch is set only in supported locales: combined ads are disabled when
        // combinedAdOpen is false. Elsewhere the config keeps its default.
        if (LocaleUtils.isSupportedLocale()) {
            builder.setCombinedAdDisabled(!FrameworkConfig.getInstance().combinedAdOpen.getValue());
        }
        return((InterstitialAdConfig)builder);
    }

    public InterstitialAd loadAd(DefaultAd blockAd) {
        // A null blockAd yields null. Otherwise the ad's statistics parameters travel with the
        // request and customData is empty.
        if(null != blockAd) {
            AdRequestParams params = new AdRequestParams();
            params.extraParams = blockAd.getStatisticParams();
            params.customData = "";

            return getSymphony().loadAd(blockAd.adInfo, params);
        }
        return null;
    }

    InterstitialAdService getSymphony() {
        return AdSymphony.getInstance().getInterstitialAdService();
    }

    /**
     * 预加载可以预加载程序启动时候的Interstitial
     */
    public void preloadAds() {
        // Unlike the init listener, this preloads blockIds. AdSymphonyManager.ensureInitialized
        // calls it once.
        for(String posId : AdIdConfig.AdIdLists.blockIds) {
            getSymphony().preload(posId);
        }
    }

    public void setEnabled(boolean enabled) {
        getSymphony().getSettings().setEnabled(enabled);
    }

    public AdSettings getAdSettings() {
        return getSymphony().getSettings();
    }
}

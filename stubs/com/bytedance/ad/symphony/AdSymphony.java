// Stands in for the vendor ad SDK's entry point (no registry serves the SDK): it holds the ad
// services the app asks for; init() starts them on the configured executor (the services' init
// listeners are told, then the settings are fetched through the app's hook) and the personalized
// ads switch is kept for the services.
package com.bytedance.ad.symphony;

import com.bytedance.ad.symphony.listener.InitListener;
import com.bytedance.ad.symphony.service.InterstitialAdService;
import com.bytedance.ad.symphony.service.NativeAdService;
import com.bytedance.ad.symphony.service.config.AdServiceConfig;

import org.json.JSONObject;

public class AdSymphony {
    private static final AdSymphony INSTANCE = new AdSymphony();
    private final InterstitialAdService interstitialAdService = new InterstitialAdService();
    private final NativeAdService nativeAdService = new NativeAdService();
    private static volatile AdSymphonyConfig config;
    private static volatile boolean personalizedAdsEnabled = true;

    public static AdSymphony getInstance() {
        return INSTANCE;
    }

    public InterstitialAdService getInterstitialAdService() {
        return interstitialAdService;
    }

    public NativeAdService getNativeAdService() {
        return nativeAdService;
    }

    public static void init(AdSymphonyConfig symphonyConfig) {
        if (symphonyConfig == null) {
            return;
        }
        config = symphonyConfig;
        Runnable start = () -> {
            AdServiceConfig[] services = {symphonyConfig.interstitialAdConfig, symphonyConfig.nativeAdConfig};
            for (AdServiceConfig service : services) {
                InitListener listener = service == null ? null : service.getInitListener();
                if (listener != null) {
                    listener.onInitialized();
                }
            }
            SettingsFetcherHook.fetch(symphonyConfig, services);
        };
        if (symphonyConfig.executor != null) {
            symphonyConfig.executor.execute(start);
        } else {
            start.run();
        }
    }

    public static void setPersonalizedAdsEnabled(Boolean enabled) {
        personalizedAdsEnabled = enabled == null || enabled;
    }

    public static boolean isPersonalizedAdsEnabled() {
        return personalizedAdsEnabled;
    }

    private static final class SettingsFetcherHook {
        static void fetch(AdSymphonyConfig symphonyConfig, AdServiceConfig[] services) {
            if (symphonyConfig.settingsFetcher == null) {
                return;
            }
            JSONObject settings = symphonyConfig.settingsFetcher.fetch(symphonyConfig.settingsFetcher.getUrl());
            if (settings == null) {
                return;
            }
            for (AdServiceConfig service : services) {
                InitListener listener = service == null ? null : service.getInitListener();
                if (listener != null) {
                    listener.onSettingsUpdated();
                }
            }
        }
    }
}

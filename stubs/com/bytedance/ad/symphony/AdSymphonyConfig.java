// Stands in for the vendor ad SDK's start configuration (no registry serves the SDK): the app's
// settings download hook, its executor, event hooks and the configuration of each ad service.
package com.bytedance.ad.symphony;

import android.content.Context;

import com.bytedance.ad.symphony.listener.ActionLogger;
import com.bytedance.ad.symphony.listener.EventListener;
import com.bytedance.ad.symphony.network.SettingsFetcher;
import com.bytedance.ad.symphony.service.config.InterstitialAdConfig;
import com.bytedance.ad.symphony.service.config.NativeAdConfig;

import java.util.concurrent.Executor;

public class AdSymphonyConfig {
    final Context context;
    final SettingsFetcher settingsFetcher;
    Executor executor;
    EventListener eventListener;
    ActionLogger actionLogger;
    InterstitialAdConfig interstitialAdConfig;
    NativeAdConfig nativeAdConfig;
    Object durationFormatter;

    public AdSymphonyConfig(Context context, SettingsFetcher settingsFetcher) {
        this.context = context;
        this.settingsFetcher = settingsFetcher;
    }

    public AdSymphonyConfig setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public AdSymphonyConfig setEventListener(EventListener listener) {
        eventListener = listener;
        return this;
    }

    public AdSymphonyConfig setActionLogger(ActionLogger logger) {
        actionLogger = logger;
        return this;
    }

    public AdSymphonyConfig setInterstitialAdConfig(InterstitialAdConfig config) {
        interstitialAdConfig = config;
        return this;
    }

    public AdSymphonyConfig setNativeAdConfig(NativeAdConfig config) {
        nativeAdConfig = config;
        return this;
    }

    /** The app's formatter of durations for the SDK's timing logs (any object: the stand-in only keeps it). */
    public AdSymphonyConfig setDurationFormatter(Object formatter) {
        durationFormatter = formatter;
        return this;
    }
}

package com.ss.android.application.article.ad.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * When interstitial ads may show, per scene: a scene's ad is first fetched once its counter
 * reaches mDisplayStart, then again every mDisplayInterval counts.
 */
public class InterstitialSettings {
    @SerializedName("scene_configs")
    public List<SceneConfig> mSceneConfigs;

    /**
     * Parses the interstitial settings JSON. Empty or malformed JSON gives settings without scenes.
     */
    public static InterstitialSettings fromJson(String json) {
        InterstitialSettings settings = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                settings = new Gson().fromJson(json, InterstitialSettings.class);
            } catch (Exception ignored) {
                // malformed settings show no interstitial
            }
        }
        return settings != null ? settings : new InterstitialSettings();
    }

    /**
     * The config of the scene, or null when the scene has none (its ads are off).
     */
    public SceneConfig getSceneConfig(int scene) {
        if (mSceneConfigs == null) {
            return null;
        }
        for (SceneConfig config : mSceneConfigs) {
            if (config != null && config.mScene == scene) {
                return config;
            }
        }
        return null;
    }

    public static class SceneConfig {
        @SerializedName("scene")
        public int mScene;
        @SerializedName("display_start")
        public int mDisplayStart;
        @SerializedName("display_interval")
        public int mDisplayInterval;
    }
}

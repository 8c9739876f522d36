/*
 * Extends NativeAd with a display timeout, a preload percentage, a predicted duration and a scene
 * tag. The scene picked with setEmbeddedScene or setDetailScene is passed as the ad tag when
 * setProxyAd binds an SDK ad, so the scene must be chosen before binding.
 */
package com.ss.android.application.article.ad.model;

import com.ss.android.application.article.article.CellRef;

import org.json.JSONObject;

/**
 * 嵌入式广告
 */
public class EmbeddedNativeAd extends NativeAd {

    public long displayTimeout = 0;
    public int preloadPercent = 0;  // 预加载进度
    public long predictDuration = 0;
    public String adScene = "embeded_ad";   // 绑定广告时使用的场景

    /**
     * 解析广告数据
     *
     * @param jsonObj 数据json
     */
    @Override
    public void parseFromJson(final CellRef cellRef, JSONObject jsonObj, boolean hasImpressionId,
                              boolean fromLoadMore) {
        super.parseFromJson(cellRef, jsonObj, hasImpressionId, fromLoadMore);

        // These lines run even when the base parse returned early for missing common_data; a
        // missing predict_duration falls back to 3500, and the other two keys fall back to 0.
        displayTimeout = jsonObj.optLong("display_timeout");
        preloadPercent = jsonObj.optInt("played_percent_to_preload");
        predictDuration = jsonObj.optLong("predict_duration", 3500);
    }

    public void setEmbeddedScene() {
        adScene = "embeded_ad";
    }

    public void setDetailScene() {
        adScene = "detail_ad";
    }

    @Override
    public void setProxyAd(com.bytedance.ad.symphony.a.b.d ad) {
        // Goes through bindAd so the scene tag and style fields are applied; an AdContract ad's
        // timeout then replaces the parsed display_timeout.
        super.bindAd(ad, adScene);
        if (ad instanceof AdContract) {
            displayTimeout = ((AdContract) ad).getDisplayTimeout();
        }
    }
}

/*
 * Holds one feed ad: fields parsed from the server JSON (log ids, styles, label, call-to-action
 * colours, extra ad data) plus a proxy SDK ad that the DelegatingAd methods forward to. A new
 * instance forwards to a shared static default ad until bindAd swaps in another, and bindAd acts
 * only while isProxyChanged() is false. bindDefaultAd, also reached through release(true),
 * restores the default and clears the ready flag, and reportShow uses that flag to send the show
 * statistic once per binding. The readable getters below map onto the forwarded calls.
 */
package com.ss.android.application.article.ad.model;

import com.ss.android.application.article.ad.event.AdStateFlags;
import com.ss.android.application.article.ad.util.AdStateHelper;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.video.VideoPlayInfoApi;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告类
 */
public class NativeAd extends DelegatingAd {

    private static final String TAG = "NativeAd";

    /**
     * One static instance shared by all NativeAd objects that have no other ad bound.
     */
    private static com.bytedance.ad.symphony.a.b.d defaultAd = new com.bytedance.ad.symphony.a.b.b_2();

    public String logPb;
    public String imprId;
    public AdData adData;
    public boolean isVideoFlag;
    public boolean isBoundFlag;

    public int adStyle = 0;// 广告样式
    public int adSubstyle = 1;// 广告子样式
    public int displayType = 0;// 展示方式
    public int localStyle = 0;

    public String extraText = "";
    public String label = "";// 广告标签
    public int labelStyle;// 标签样式
    public boolean autoPlay = true;
    public String description = "";
    public String textColor = "#262626";// CTA 按钮文字颜色
    public String borderColor = "#c6c6c6";// CTA 按钮框颜色
    public String backgroundColor = "#00000000";// CTA 按钮背景颜色
    public String backgroundUrl = "";// 广告背景
    public boolean shouldPopout = false;// 广告是否需要弹出,默认不需要

    /**
     * Holds the ready flag that reportShow sets and bindDefaultAd clears; one per ad.
     */
    private AdStateFlags adStateHelper = new AdStateFlags();
    private EventParamHelper eventParamHelper = null; // 不要直接使用，通过getter方法！

    @Override
    protected com.bytedance.ad.symphony.a.b.d createProxy() {
        return getDefaultAd();
    }

    /**
     * 解析广告数据
     *
     * @param jsonObj 数据json
     */
    public void parseFromJson(final CellRef cellRef, JSONObject jsonObj, boolean hasImpressionId,
                              boolean fettchAd) {
        // Common fields are parsed first and stay set even when the steps below return early or
        // throw.
        super.parseCommonData(jsonObj, hasImpressionId);
        try {
            logPb = jsonObj.optString("log_pb");
            imprId = jsonObj.optString("impr_id");

            JSONObject commonData = jsonObj.optJSONObject("common_data");
            // Without common_data the method stops here, so sdk_data, ad_data, the expire time,
            // trackShow and markAdDone are all skipped for this ad.
            if (commonData == null) {
                ErrorReporter.logException(new RuntimeException("No value for `common_data`!"));
                return;
            }
            label = commonData.optString("label");
            if (label == null) {
                ErrorReporter.logException(new RuntimeException("No value for `label`!"));
                return;
            }

            JSONObject sdkData = jsonObj.optJSONObject("sdk_data");

            // Every fallback below equals the field's initializer, so a missing sdk_data and a
            // sdk_data with missing keys give the same values.
            if (sdkData != null) {
                adStyle = sdkData.optInt("ad_style");
                adSubstyle = sdkData.optInt("ad_substyle", 1);
                labelStyle = sdkData.optInt("label_style");
                autoPlay = sdkData.optBoolean("auto_play", true);

                JSONObject callToActionColor = sdkData.optJSONObject("call_to_action_color");
                if (callToActionColor != null) {
                    textColor = callToActionColor.optString("text",
                        "#262626");
                    borderColor = callToActionColor.optString("border",
                        "#c6c6c6");
                    backgroundColor = callToActionColor.optString("background",
                        "#00000000");
                    Logger.debug("NativeAd",
                        "textColor-->" + textColor + ", frameColor-->" + borderColor + ", bgColor-->"
                            + backgroundColor);
                }
                // Read from sdk_data's background key, not from the call_to_action_color
                // background used for the button colour above.
                backgroundUrl = sdkData.optString("background");

                shouldPopout = sdkData.optBoolean("should_popout");
            }

            JSONObject extra = jsonObj.optJSONObject("ad_data");
            if (extra != null) {
                // This inner catch keeps a malformed ad_data from aborting the parse: adData may
                // stay null, and the expire time, trackShow and markAdDone below still run.
                try {
                    adData = GsonProvider.getGson().fromJson(extra.toString(), AdData.class);

                    if (adData != null && adData.mVideoInfo != null) {
                        // The fetched play URL is only logged and errors are ignored; nothing here
                        // keeps or waits on the subscription.
                        VideoPlayInfoApi.fetchPlayUrl(adData.mVideoInfo).subscribe(new rx.Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable t) {
                            }

                            @Override
                            public void onNext(String videoUrl) {
                                onVideoUrl(videoUrl);
                            }

                            public void onVideoUrl(String videoUrl) {
                                Logger.debug("NativeAd", "video url-->" + videoUrl);
                            }
                        });
                    }
                } catch (Throwable e1) {
                    Logger.error("NativeAd", "parse tt ad", e1);
                }
            }

            // Merges this ad's JSON into the cell only when there is an impression id and a cell;
            // the 0 passed means no expire key is written.
            if (hasImpressionId && cellRef != null) {
                setExpireTime(cellRef, jsonObj, 0);
            }

            // trackShow is called before markAdDone; an exception in either jumps to the outer
            // catch and leaves the ad unmarked.
            trackShow(fettchAd, "");

            AdStateHelper.markAdDone(this);

        } catch (Exception e) {
            Logger.error(TAG, "extract filed error", e);
            ErrorReporter.reportException(e);
        }
    }

    /**
     * The ready flag is set before the statistic is built and sent, so later calls return at once
     * until bindDefaultAd clears it, and a failure while sending is logged without a retry.
     */
    public void reportShow() {
        try {
            if (getAdState().isReady()) {
                return;
            }

            getAdState().markReady();
            Map<String, Object> statistics = getStatisticParams();
            // ad_provider_id is added only when the bound ad returns a provider.
            if (b() != null) {
                statistics.put("ad_provider_id", b().getId());
            }
            com.bytedance.ad.symphony.c.f.b(adInfo, "", statistics);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * Parses the cell's existing adExtraJson, or starts from an empty object when it is empty,
     * adds tt_ad_expire_time only for a positive expireSeconds, and stores the merge with jsonObj
     * back as a string; a malformed existing string makes the whole update a no-op.
     */
    protected void setExpireTime(CellRef cellRef, JSONObject jsonObj, long expireSeconds) {
        try {
            JSONObject filterWordsObj = null;
            if (!StringUtils.isEmpty(cellRef.adExtraJson)) {
                filterWordsObj = new JSONObject(cellRef.adExtraJson);
            }
            if (filterWordsObj == null) {
                filterWordsObj = new JSONObject();
            }
            if (expireSeconds > 0) {
                filterWordsObj.put("tt_ad_expire_time", expireSeconds);
            }
            cellRef.adExtraJson = AppUtils.mergeJson(filterWordsObj, jsonObj).toString();
        } catch (JSONException e) {
            //do nothing
        }
    }

    /**
     * A second bind is ignored while isProxyChanged() is true. For an AdContract ad the tag is
     * passed on, and its display type, auto play, substyle and style replace the values parsed
     * from JSON.
     */
    public void bindAd(com.bytedance.ad.symphony.a.b.d ad, String adTag) {
        if (isProxyChanged()) {
            Logger.debug(TAG, "ad has bind, return");
            return;
        }
        super.setProxyAd(ad);
        if (ad instanceof AdContract) {
            AdContract adContract = (AdContract) ad;
            adContract.setAdTag(adTag);

            // displayType takes the contract's getLocalStyle() value; the localStyle field is left
            // as it was.
            displayType = adContract.getLocalStyle();
            autoPlay = adContract.isAutoPlay();
            adSubstyle = adContract.getSubstyle();
            adStyle = adContract.getStyle();

            // 使用广告自带的标签
            if (!StringUtils.isEmpty(adContract.getOpenUrl())) {
                this.label = adContract.getOpenUrl();
            }
        }
    }

    /**
     * Server settings win over the ad's own values, and a setting of 0 or less falls back to the
     * field. Example: settings style 0 and substyle 10 with adStyle 2 give the pair (2, 10), which
     * is card style; every other pair is not.
     */
    public boolean isCardStyle() {
        int adStyle = SettingsManager.getInstance().getAdStyle();
        if (adStyle <= 0) {
            adStyle = this.adStyle;
        }

        int adSubstyle = SettingsManager.getInstance().getAdSubstyle();
        if (adSubstyle <= 0) {
            adSubstyle = this.adSubstyle;
        }

        if (adStyle == 2 && adSubstyle == 10) {
            return true;
        }

        return false;
    }

    @Override
    public AdStateFlags getAdState() {
        return adStateHelper;
    }

    @Override
    public EventParamHelper getStatistic() {
        // A missing helper is reported, but the field is still returned, so callers get null
        // before setStatistic has been called.
        if (eventParamHelper == null) {
            ErrorReporter.reportException(new Exception("please set eventParamHelper before use it"));
        }
        return eventParamHelper;
    }

    @Override
    public void setStatistic(EventParamHelper eventParamHelper) {
        // A fresh helper tagged with this class name is always stored; a null argument gives a
        // standalone helper, and a non-null one is wrapped rather than kept directly.
        if (eventParamHelper == null) {
            this.eventParamHelper = new EventParamHelper(NativeAd.class.getName());
        } else {
            this.eventParamHelper = new EventParamHelper(eventParamHelper, NativeAd.class.getName());
        }
    }

    public static boolean isInHouseAd(NativeAd nativeAd) {
        // Any proxy that does not implement AdContract gives false, as does a null ad.
        return nativeAd != null && nativeAd.getProxyAd() instanceof AdContract;
    }

    public static boolean isVideoAd(NativeAd nativeAd) {
        return nativeAd != null && nativeAd.getProxyAd() instanceof AdContract
            && ((AdContract) nativeAd.getProxyAd()).isVideoAd();
    }

    public static boolean isValidAd(NativeAd nativeAd) {
        return com.bytedance.ad.symphony.util.b_2.b(nativeAd);
    }

    public static boolean isNativeAdOrValid(NativeAd ad) {
        return com.bytedance.ad.symphony.util.b_2.a(ad) || com.bytedance.ad.symphony.util.b_2.c(ad);
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Built once and cached in params, so later changes to logPb, imprId or the style fields do
     * not reach the map.
     */
    @Override
    protected Map<String, Object> getParams() {
        if (params != null) {
            return params;
        }

        params = new ConcurrentHashMap<>(32);// 需要修改该变量时，注意考虑线程安全
        params.put("log_pb", logPb);
        params.put("impr_id", imprId);
        params.put("ad_style", adStyle);
        params.put("ad_substyle", adSubstyle);

        return params;

    }

    protected com.bytedance.ad.symphony.a.b.d getDefaultAd() {
        return defaultAd;
    }

    /**
     * Uses the static defaultAd directly rather than getDefaultAd(), so a subclass override of
     * that method has no effect here.
     */
    public void bindDefaultAd() {
        super.setProxyAd(defaultAd);
        adStateHelper.clearReady();
    }

    public boolean isInHouseAdBound() {
        return isInHouseAd(this);
    }

    public boolean isVideoAdBound() {
        return isVideoAd(this);
    }

    /**
     * Null unless the proxy implements AdContract, so callers must check the result.
     */
    public AdContract getInHouseAd() {
        return isInHouseAdBound() ? (AdContract) getProxyAd() : null;
    }

    /**
     * Null for a proxy that is not an AdContract, or when the contract says it is no video ad.
     */
    public AdContract.VideoInfo getVideoInfo() {
        return isVideoAd(this) ? ((AdContract) getProxyAd()).getVideoInfo() : null;
    }

    // The bound SDK ad's assets under their readable names (the SDK's own names are obfuscated).
    public String getTitle() {
        return d_();
    }

    public String getBody() {
        return d();
    }

    public String getCallToAction() {
        return h();
    }

    public String getIconUrl() {
        return f();
    }

    public String getCoverImageUrl() {
        return e();
    }

    public String getSource() {
        return g();
    }

    /**
     * The size comes from the proxy; NativeAdAdapter returns 0 when it has no first image.
     */
    public int getImageWidth() {
        return j();
    }

    public int getImageHeight() {
        return k();
    }

    public com.bytedance.ad.symphony.e.b_2 getProvider() {
        return b();
    }

    /** Whether the bound SDK ad has loaded. */
    public boolean isValid() {
        return a();
    }

    /**
     * Reads the reportShow flag, not the SDK ad: true once a show has been reported for the
     * current binding.
     */
    public boolean isReady() {
        return getAdState().isReady();
    }

    /** Sets the listener the bound SDK ad tells of its impressions and clicks. */
    public void setAdListener(com.bytedance.ad.symphony.d.b.b_2 listener) {
        a(listener);
    }

    /**
     * Unregisters the ad's views from the bound SDK ad. A recycled ad gets the default ad bound,
     * so it can be bound again.
     */
    public void release(boolean recycle) {
        // The cast selects the a(ViewGroup) overload; a bare null would match a(Map) and the
        // listener overload as well.
        a((android.view.ViewGroup) null);
        if (recycle) {
            bindDefaultAd();
        }
    }

    /** Registers the ad's views for clicks and impressions with the bound SDK ad. */
    /** Whether the bound SDK ad carries a video (its media view). */
    public boolean hasMediaView() {
        return i();
    }

    /**
     * Hands container to the bound SDK ad as the view its media (video or image) shows in; the
     * container itself is registered for the ad's clicks.
     */
    public void bindMediaView(android.view.ViewGroup container) {
        // A null container is ignored rather than forwarded; the empty list means no extra views
        // are given as click targets.
        if (container == null) {
            return;
        }
        a(container, container, java.util.Collections.<android.view.View>emptyList());
    }

    /** The in-house video of the bound ad, or null when the ad is no video ad. */
    public AdVideo getVideoController() {
        // Builds a new AdVideo around the same VideoInfo on each call.
        AdContract.VideoInfo info = getVideoInfo();
        return info == null ? null : new AdVideo(info);
    }

    /** The video of an in-house video ad. */
    public static class AdVideo {
        public final AdContract.VideoInfo info;

        public AdVideo(AdContract.VideoInfo info) {
            this.info = info;
        }

        /** The video can be played: the ad gave its id and signature. */
        public boolean isPlayable() {
            return info.isValid();
        }
    }

    /**
     * Forwards all three arguments unchanged; unlike bindMediaView it has no null check.
     */
    public void registerViewForInteraction(android.view.ViewGroup container, android.view.View mainView,
                                           java.util.List<android.view.View> clickViews) {
        a(container, mainView, clickViews);
    }
}

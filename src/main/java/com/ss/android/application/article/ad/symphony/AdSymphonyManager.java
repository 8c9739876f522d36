/*
 * Sets up and owns the AdSymphony ad framework as a process-wide singleton, and adds ad-related
 * fields to outgoing JSON. The constructor keeps the application context in a static field and
 * creates the interstitial and native managers. init passes their loader configs, the settings
 * fetcher and the event listener to AdSymphony. ensureInitialized then starts the first preloads
 * once. Ads to be shown are kept in an in-memory cache keyed by ad id. The remaining helpers fill
 * JsonObject requests with device, upload, personalization and legacy app id data.
 */
package com.ss.android.application.article.ad.symphony;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.ad.symphony.AdSymphony;
import com.bytedance.ad.symphony.AdSymphonyConfig;
import com.bytedance.ad.symphony.listener.ActionLogger;
import com.bytedance.ad.symphony.listener.EventListener;
import com.bytedance.ad.symphony.network.SettingsFetcher;
import com.bytedance.ad.symphony.service.config.NativeAdConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.application.app.core.AppFeatureFlags;
import com.ss.android.application.app.settings.AppLocalSettingModel;
import com.ss.android.application.article.ad.event.AdEventReporter;
import com.ss.android.application.article.ad.event.AdEvents;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.model.AdEvent;
import com.ss.android.application.article.ad.config2.AdApiConfig;
import com.ss.android.application.article.ad.config2.AdConfig;
import com.ss.android.application.article.ad.util.InterstitialAdHelper;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.common.util.DurationFormatter;
import com.ss.android.framework.adlog.AdActionLogger;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.cache.MemoryCache;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdSymphonyManager {

    static final String TAG;
    private InterstitialAdManager interstitialManager;
    private NativeAdManager nativeManager;

    private Boolean adSettingsLoaded = false;
    private Boolean initialized = false;
    public MemoryCache<String, AdContract> adCache = new MemoryCache<>();
    private JsonParser jsonParser = new JsonParser();

    /**
     * Static so the listeners and helpers can reach it. The constructor sets it from the passed
     * context's application context, and it stays null until getInstance first runs.
     */
    static Context appContext = null;
    private final SettingsFetcher settingsFetcher = new SettingsFetcher() {
        @Override
        public JSONObject fetch(String url) {
            Logger.debug(TAG, "request get ad setting,url:" + url);
            // Common request parameters are appended before the GET. Any network or JSON parse
            // failure is logged and null is returned to the framework.
            url = BaseApiClient.appendCommonParams(url);
            try {
                String response = RetrofitApiClient.getInstance().get(url);
                return new JSONObject(response);
            } catch (Exception e) {
                Logger.debug(TAG, "network error");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public String getUrl() {
            return ApiPaths.AD_SETTINGS_URL;
        }

    };

    /**
     * Forwards each framework log call to logAdEvent. buildSymphony attaches it only in debug
     * builds.
     */
    private final ActionLogger actionHandler = (category, label, value, extraValue, extraJson) -> logAdEvent(category, label, value, extraValue, extraJson);

    /**
     * 广告事件回调
     */
    private final EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(String evenName, Map<String, Object> params) {
            try {
                // Framework events are reported as custom-tag events with the static application
                // context. Failures are logged and not rethrown.
                AdEventReporter.reportCustomTag(appContext, new AdEvents.CustomTagEvent(evenName, params));
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    };

    //region 单例需要的变量
    private static volatile AdSymphonyManager instance;
    //endregion

    static {
        TAG = "b";
    }

    //region 单例
    private AdSymphonyManager(Context context) {
        appContext = context.getApplicationContext();

        // 创建InterstitialAdManager，管理贴片广告
        interstitialManager = new InterstitialAdManager(appContext);

        // 创建NativeAdManager，管理Feed广告
        nativeManager = new NativeAdManager(appContext);
    }

    public static AdSymphonyManager getInstance(Context context) {


        // Double-checked locking: the volatile instance lets later calls skip the lock, and the
        // second null check inside the lock stops two threads from each creating one. The first
        // caller's context is the one kept; later arguments are ignored.
        if (instance == null) {

            synchronized (AdSymphonyManager.class) {

                if (instance == null) {

                    instance = new AdSymphonyManager(context);
                }
            }
        }
        return instance;
    }
    //endregion

    //region 初始化广告框架
    public void init() {
        // The personalized-ads flag and the page listener are applied only after AdSymphony.init
        // has received the built config.
        AdSymphony.init(buildSymphony());
        AdSymphony.setPersonalizedAdsEnabled(AdConfig.getInstance().usePersonalizedAds.getValue());
        InterstitialAdHelper.getInstance(appContext).registerPageListener();
    }

    /**
     * 构造广告框架AdSymphony
     */
    private AdSymphonyConfig buildSymphony() {

        AdSymphonyConfig symphony = new AdSymphonyConfig(appContext, settingsFetcher)
                .setExecutor(ThreadPools.EXECUTOR)
                .setEventListener(eventListener)
                .setInterstitialAdConfig(interstitialManager.createAdLoader())
                .setNativeAdConfig(createLoaderConfig())
                .setDurationFormatter(DurationFormatter.getInstance());

        if (AppConfig.IS_DEBUG) {
            symphony.setActionLogger(actionHandler);
        }

        return symphony;
    }

    private NativeAdConfig createLoaderConfig() {
        // Debug builds get the loader that preloads the cold-start scene, and release builds get
        // the one that preloads the base ad id group. Both preload only when
        // preloadFeedFirstAdAhead is on.
        return AppConfig.IS_DEBUG ? nativeManager.createColdStartLoader() : nativeManager.createSymphonyLoader();
    }
    //endregion

    /**
     * 广告事件的统计
     */
    private static void logAdEvent(String eventCategory,
                                   String eventLabel,
                                   long adId,
                                   long extValue,
                                   JSONObject extJson) {
        try {
            // The ad id becomes the event value and extValue the extra value.
            AdEvent event = new AdEvent.AdEventBuilder()
                    .setCategory(eventCategory)
                    .setLabel(eventLabel)
                    .setValue(adId)
                    .setExtraValue(extValue)
                    .setExtraJson(extJson)
                    .build();

            AdActionLogger.onAdEvent(event);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * 得到InterstitialAdManager，用来管理贴片广告
     */
    public InterstitialAdManager getInterstitialManager() {
        return interstitialManager;
    }

    /**
     * 刷新Feed Ads
     */
    public void refreshNativeAds() {

        nativeManager.refreshAds();
    }

    public void preloadVideoAds() {

        nativeManager.preloadVideoLargeAds();
    }

    /**
     * 确保广告框架初始化完成
     */
    public void ensureInitialized() {

        // The flag is set before the preloads, so a repeat call returns at once even if a preload
        // throws. The preloads go through the AdSymphony services configured in init.
        if (!initialized) {
            synchronized (this) {
                if (initialized) {
                    return;
                }
                initialized = true;
                // 预加载可以预加载的贴片广告
                interstitialManager.preloadAds();
                nativeManager.refreshIfPending();
            }
        }
    }

    /**
     * 预加载图片类的Feed广告
     */
    public void preloadImageAds() {

        nativeManager.preloadImageAds();
    }

    /**
     * 得到NativeAdManager，用于管理Feed广告
     */
    public NativeAdManager getNativeAdManager() {

        return nativeManager;
    }

    /**
     * 将要展示的广告存入内存。
     */
    public void putAdCache(String adId, AdContract adObject) {
        adCache.put(adId, adObject);
    }

    /**
     * 将已经展示过的广告从内存中删除。
     */
    public void removeAdCache(String adId) {
        adCache.remove(adId);
    }

    /**
     * 获取存入内存的广告。
     */
    public AdContract getAdCache(String adId) {
        return adCache.get(adId);
    }

    public void addDeviceInfo(JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Falls back to "" when the http.agent system property is unset. The null WebView is cast
        // to select one getUserAgent overload.
        jsonObject.addProperty("ad_system_user_agent", System.getProperty("http.agent", ""));
        jsonObject.addProperty("ad_user_agent", AppFeatureFlags.getUserAgent(appContext, (WebView) null));
    }

    /**
     * 获取所有广告的平台信息，用来上传
     */
    public void addAdUploadInfo(String apiType, JsonObject jsonObject) {
        // Debug builds upload data for every placement, while release builds upload only for the
        // placements configured for apiType.
        if (AppConfig.IS_DEBUG) {
            addAdInfoUpload(jsonObject);
        } else {
            addAdInfoUploadForType(apiType, jsonObject);
        }
    }

    public void addAdInfoUpload(JsonObject jsonObject) {
        String jsonString = nativeManager.getAdService().getAdInfoUploadJson("hb_helo", true);
        try {
            // The service returns a JSON string, and only its "ad_info_upload" array is copied. If
            // parsing fails, jsonObject is left as it was.
            jsonObject.add("ad_info_upload", jsonParser.parse(jsonString).getAsJsonObject().getAsJsonArray("ad_info_upload"));
        } catch (Exception e) {
        }
    }

    /**
     * 上传广告平台信息给服务器
     *
     * @param apiType    广告类型
     * @param jsonObject 所要上传的信息
     */
    public void addAdInfoUploadForType(String apiType, JsonObject jsonObject) {
        if (TextUtils.isEmpty(apiType) || jsonObject == null) {
            return;
        }

        List<AdApiConfig> adApiList = AdConfig.getInstance().adApiConfig.getValue();
        if (null == adApiList) {
            return;//没有API配置信息，直接就返回。
        }
        // The first config whose type matches and whose placement list is set is used, and the
        // method returns after it. With no match, nothing is added.
        for (AdApiConfig adApi : adApiList) {
            if (apiType.equals(adApi.mApiType) && null != adApi.mContainPlacementTypes) {//如果是类型一致
                String jsonString = nativeManager.getAdService().getAdInfoUploadForPlacements(adApi.mContainPlacementTypes);
                try {
                    jsonObject.add("ad_info_upload", jsonParser.parse(jsonString).getAsJsonObject().getAsJsonArray("ad_info_upload"));
                } catch (Exception e) {
                }

                return;
            }
        }
    }

    /**
     * 得到广告个性化设置的JSON
     */
    public String getPersonalizationJson() {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Booleans become 1 or 0. For example, personalized ads on and location off give
            // {"enable_personalized_ads":1,"enable_location":0}, plus mcc_mnc when the device
            // reports one. Any exception leaves the result null.
            jsonObject.put("enable_personalized_ads", AdConfig.getInstance().usePersonalizedAds.getValue() ? 1 : 0);
            jsonObject.put("enable_location", AppLocalSettingModel.getInstance().gdprLocationAllowed.getValue() ? 1 : 0);

            String mccMnc = AppUtils.getMccMnc(appContext);
            if (!TextUtils.isEmpty(mccMnc)) {
                jsonObject.put("mcc_mnc", mccMnc);
            }

            result = jsonObject.toString();
        } catch (Exception e) {
        }

        return result;
    }

    public void addLegacyAppId(JsonObject jsonObject) {
        // Nothing is added when the build has no extra config value.
        if (jsonObject == null || TextUtils.isEmpty(AppConfig.EXTRA_CONFIG)) {
            return;
        }
        jsonObject.addProperty("legacy_app_id", AppConfig.EXTRA_CONFIG);
    }
}

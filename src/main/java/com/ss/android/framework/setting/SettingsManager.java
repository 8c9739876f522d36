/*
 * Keeps one process-wide set of debug switches and values, each backed by a preference field in
 * the inner DebugPrefModel, and exposes them through getters and setters. Getters go through
 * readValue, which returns the stored value only while RegionChecker.isDebugEnabled() is true and
 * otherwise the default given where the field is declared. Setters always write the stored value,
 * so a value written while debug mode is off is kept but not seen until debug mode is on.
 * getShowAdProviderId is the one getter here that skips this check.
 */
package com.ss.android.framework.setting;

import com.ss.android.framework.sharedpref.ObservableHolder;
import com.ss.android.framework.statistic.RegionChecker;

public class SettingsManager {
    public static final String TAG = "d";
    /**
     * volatile so that the double-checked read in getInstance cannot see a partly built
     * SettingsManager from another thread.
     */
    private static volatile SettingsManager instance;
    /**
     * Created together with the manager, and every accessor below reads and writes through this
     * one field. DebugPrefModel is an inner class, so this instance belongs to this
     * SettingsManager.
     */
    public DebugPrefModel debugPrefs = new DebugPrefModel();

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private SettingsManager() {
    }

    /**
     * Double-checked locking: the outer null check avoids taking the lock after the first call,
     * and the inner check stops two threads that both saw null from creating two managers.
     */
    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    /**
     * The debug check is asked on every read and not cached, so a change in RegionChecker's answer
     * shows in the next getter call. Example: after setUseHttp(true), getUseHttp() returns true
     * while debug is enabled and false, the declared default, while it is not.
     */
    private <T> T readValue(ObservableHolder.SharePrefValue<T> pref) {
        if (RegionChecker.isDebugEnabled()) {
            return pref.getValue();
        } else {
            // Outside debug mode the stored value is not consulted at all, so the defaults
            // declared in DebugPrefModel alone decide the result.
            return pref.getDefaultValue();
        }
    }

    /**
     * false outside debug mode, taken from the declaration of nativeAdPriorityEnable.
     */
    public boolean getNativeAdPriorityEnable() {
        return readValue(debugPrefs.nativeAdPriorityEnable);
    }

    public boolean getInterstitialAdPriorityEnable() {
        return readValue(debugPrefs.interstitialAdPriorityEnable);
    }

    /** Local settings (JSON) for the interstitial ad service; empty leaves the fetched ones. */
    public String getInterstitialSettings() {
        // Outside debug mode readValue gives the declared default "", whatever string was stored.
        return readValue(debugPrefs.interstitialSettings);
    }

    /** Local settings (JSON) for the native ad service; empty leaves the fetched ones. */
    public String getNativeSettings() {
        return readValue(debugPrefs.nativeSettings);
    }

    /**
     * The write happens whether or not debug mode is on; only reads are gated.
     */
    public void setNativeAdPriorityEnable(boolean enabled) {
        debugPrefs.nativeAdPriorityEnable.setValue(enabled);
    }

    public void setShowArticleWebTypeEnable(boolean enabled) {
        debugPrefs.showArticleWebTypeEnable.setValue(enabled);
    }

    public boolean getShowArticleWebTypeEnable() {
        return readValue(debugPrefs.showArticleWebTypeEnable);
    }

    public void setInterstitialAdPriorityEnable(boolean enabled) {
        debugPrefs.interstitialAdPriorityEnable.setValue(enabled);
    }

    public boolean getUseHttp() {
        return readValue(debugPrefs.useHttp);
    }

    public boolean getAlwaysShowLoginPopup() {
        return readValue(debugPrefs.alwaysShowLoginPopup);
    }

    public void setAlwaysShowLoginPopup(boolean alwaysShow) {
        debugPrefs.alwaysShowLoginPopup.setValue(alwaysShow);
    }

    public boolean getAlwaysGetAppSettings() {
        return readValue(debugPrefs.alwaysGetAppSettings);
    }

    public void setAlwaysGetAppSettings(boolean alwaysGetAppSettings) {
        debugPrefs.alwaysGetAppSettings.setValue(alwaysGetAppSettings);
    }

    public void setUseHttp(boolean useHttp) {
        debugPrefs.useHttp.setValue(useHttp);
    }

    public boolean getAlwaysSendHttpSample() {
        return readValue(debugPrefs.alwaysSendHttpSample);
    }

    public void setAlwaysSendHttpSample(boolean alwaysSendHttpSample) {
        debugPrefs.alwaysSendHttpSample.setValue(alwaysSendHttpSample);
    }

    public boolean getFixOkhttpProxy() {
        return readValue(debugPrefs.fixOkhttpProxy);
    }

    public void setFixOkhttpProxy(boolean enabled) {
        debugPrefs.fixOkhttpProxy.setValue(enabled);
    }

    public void setApplyMdDesignOnTablayout(boolean enabled) {
        debugPrefs.applyMdDesignOnTablayout.setValue(enabled);
    }

    public boolean getApplyMdDesignOnTablayout() {
        return readValue(debugPrefs.applyMdDesignOnTablayout);
    }

    public void setAlwaysShowTabTip(boolean enabled) {
        debugPrefs.alwaysShowTabTip.setValue(enabled);
    }

    public boolean getAlwaysShowTabTip() {
        return readValue(debugPrefs.alwaysShowTabTip);
    }

    public void setAlwaysShowBottomRefreshTabTip(boolean enabled) {
        debugPrefs.alwaysShowBottomRefreshTabTip.setValue(enabled);
    }

    public boolean getAlwaysShowBottomRefreshTabTip() {
        return readValue(debugPrefs.alwaysShowBottomRefreshTabTip);
    }

    public void setAlwaysJumpToComment(boolean enabled) {
        debugPrefs.alwaysJumpToComment.setValue(enabled);
    }

    public boolean getAlwaysJumpToComment() {
        return readValue(debugPrefs.alwaysJumpToComment);
    }

    public boolean getShowVideoBitrateLayout() {
        return readValue(debugPrefs.showVideoBitrateLayout);
    }

    public void setShowVideoBitrateLayout(boolean enabled) {
        debugPrefs.showVideoBitrateLayout.setValue(enabled);
    }

    public boolean getShowAddToDebug() {
        return readValue(debugPrefs.showAddToDebug);
    }

    public void setShowAddToDebug(boolean enable) {
        debugPrefs.showAddToDebug.setValue(enable);
    }

    /**
     * Reads the same useAsyncMediaplayer field as getUseAsyncMediaplayer further down, so the two
     * methods always return the same value.
     */
    public boolean isUseAsyncMediaplayer() {
        return readValue(debugPrefs.useAsyncMediaplayer);
    }

    public void setUseAsyncMediaplayer(boolean useAsyncMediaplayer) {
        debugPrefs.useAsyncMediaplayer.setValue(useAsyncMediaplayer);
    }

    /**
     * Returns a boolean from the renderViewType preference, false by default.
     */
    public boolean getRenderViewType() {
        return readValue(debugPrefs.renderViewType);
    }

    public void setRenderViewType(boolean renderViewType) {
        debugPrefs.renderViewType.setValue(renderViewType);
    }

    public void setShowMediaplayerUsed(boolean showMediaplayerUsed) {
        debugPrefs.showMediaplayerUsed.setValue(showMediaplayerUsed);
    }

    public boolean getShowMediaplayerUsed() {
        return readValue(debugPrefs.showMediaplayerUsed);
    }

    public boolean getTestAppActiveEvent() {
        return readValue(debugPrefs.testAppActiveEvent);
    }

    public void setTestAppActiveEvent(boolean enabled) {
        debugPrefs.testAppActiveEvent.setValue(enabled);
    }

    public boolean getTestLocalPushEnableLocalTime() {
        return this.readValue(debugPrefs.testLocalPushEnableLocalTime);
    }

    public void setTestLocalPushEnableLocalTime(boolean enabled) {
        debugPrefs.testLocalPushEnableLocalTime.setValue(enabled);
    }

    public boolean getDoNotBindAd() {
        return readValue(debugPrefs.doNotBindAd);
    }

    public void setDoNotBindAd(boolean enabled) {
        this.debugPrefs.doNotBindAd.setValue(enabled);
    }

    public boolean getShowTwoLineRelativeNews() {
        return readValue(debugPrefs.showTwoLineRelativeNews);
    }

    public void setShowTwoLineRelativeNews(boolean showTwoLineRelativeNews) {
        this.debugPrefs.showTwoLineRelativeNews.setValue(showTwoLineRelativeNews);
    }

    /**
     * Returns the boxed Integer from readValue without unboxing it; outside debug mode that is the
     * declared default -1.
     */
    public Integer getPushDetailBackStrategy() {
        return readValue(debugPrefs.pushDetailBackStrategy);
    }

    /**
     * The int argument is boxed for the Integer preference; getPushDetailBackStrategy hands it
     * back as an Integer.
     */
    public void setPushDetailBackStrategy(int back) {
        this.debugPrefs.pushDetailBackStrategy.setValue(back);
    }

    public void setMediaplayerType(int type) {
        debugPrefs.mediaplayerType.setValue(type);
    }

    /**
     * The result of readValue is unboxed to int here; outside debug mode it is the default 0.
     */
    public int getMediaplayerType() {
        return readValue(debugPrefs.mediaplayerType);
    }

    public void setMediaplayerSwitch(boolean enabled) {
        debugPrefs.mediaplayerSwitch.setValue(enabled);
    }

    public boolean getMediaplayerSwitch() {
        return readValue(debugPrefs.mediaplayerSwitch);
    }

    public boolean getUseAsyncMediaplayer() {
        return readValue(debugPrefs.useAsyncMediaplayer);
    }

    public boolean getUseIjkMediaplayer() {
        return readValue(debugPrefs.useIjkMediaplayer);
    }

    public void setUseIjkMediaplayer(boolean enabled) {
        debugPrefs.useIjkMediaplayer.setValue(enabled);
    }


    public boolean getShowVideoErrorContent() {
        return readValue(debugPrefs.showVideoErrorContent);
    }

    public void setShowVideoErrorContent(boolean enabled) {
        debugPrefs.showVideoErrorContent.setValue(enabled);
    }

    public void setAlwaysShowPullToRefreshGuide(boolean enabled) {
        debugPrefs.alwaysShowPullToRefreshGuide.setValue(enabled);
    }

    public boolean getAlwaysShowPullToRefreshGuide() {
        return readValue(debugPrefs.alwaysShowPullToRefreshGuide);
    }

    public boolean getDegreeYoutubeLeech() {
        return readValue(debugPrefs.degreeYoutubeLeech);
    }

    public void setDegreeYoutubeLeech(boolean enabled) {
        debugPrefs.degreeYoutubeLeech.setValue(enabled);
    }

    public void setNetSdkType(int type) {
        debugPrefs.netSdkType.setValue(type);
    }

    /**
     * Outside debug mode this is -1, the default declared for netSdkType.
     */
    public int getNetSdkType() {
        return readValue(debugPrefs.netSdkType);
    }

    public void setAdStyle(int style) {
        debugPrefs.adStyle.setValue(style);
    }

    /**
     * Outside debug mode this is 0, the declared default; getAdSubstyle and getV38Style likewise
     * give 0.
     */
    public int getAdStyle() {
        return readValue(debugPrefs.adStyle);
    }

    public void setAdSubstyle(int subStyle) {
        debugPrefs.adSubstyle.setValue(subStyle);
    }

    public int getAdSubstyle() {
        return readValue(debugPrefs.adSubstyle);
    }

    public void setV38Style(int v38Style) {
        debugPrefs.v38Style.setValue(v38Style);
    }

    public int getV38Style() {
        return readValue(debugPrefs.v38Style);
    }

    public boolean getHttp1Only() {
        return readValue(debugPrefs.http1Only);
    }

    public void setHttp1Only(boolean enabled) {
        debugPrefs.http1Only.setValue(enabled);
    }

    /**
     * This class has a setter but no getter for blockThreshold, whose declared default is 500.
     */
    public void setBlockThreshold(int value) {
        debugPrefs.blockThreshold.setValue(value);
    }

    public boolean getShowAdProviderId() {
        // Calls getBoolean on the field in place of readValue, so this result does not depend on
        // RegionChecker.isDebugEnabled().
        return debugPrefs.showAdProviderId.getBoolean();
    }

    public void setShowAdProviderId(boolean value) {
        debugPrefs.showAdProviderId.setValue(value);
    }

    public void setKeyImmersiveDebugEnable(boolean enabled) {
        debugPrefs.immersiveDebugEnable.setValue(enabled);
    }

    /**
     * immersiveDebugEnable is the one public DebugPrefModel field that has accessors in this
     * class.
     */
    public boolean getKeyImmersiveDebugEnable() {
        return readValue(debugPrefs.immersiveDebugEnable);
    }

    /**
     * Debug preferences stored under "debug_pref_model".
     */
    public class DebugPrefModel extends ObservableHolder {
        /**
         * Version reported to ObservableHolder for this store. onMigrate below has an empty body,
         * so nothing stored is rewritten for any oldVersion passed to it.
         */
        @Override
        protected int getMigrationVersion() {
            return 1;
        }

        @Override
        protected String getPrefName() {
            return "debug_pref_model";
        }


        @Override
        protected void onMigrate(final int oldVersion) {
        }

        /**
         * Each package-private field pairs a stored key with the default that readValue returns
         * when debug mode is off, and SettingsManager's accessors reach the stored value through
         * it.
         */
        ObservableHolder.SharePrefBoolean nativeAdPriorityEnable = new ObservableHolder.SharePrefBoolean("native_ad_priority_enable", false);
        ObservableHolder.SharePrefBoolean showArticleWebTypeEnable = new ObservableHolder.SharePrefBoolean("show_article_web_type_enable", false);

        ObservableHolder.SharePrefBoolean interstitialAdPriorityEnable = new ObservableHolder.SharePrefBoolean("interstitial_ad_priority_enable", false);
        ObservableHolder.SharePrefString interstitialSettings = new ObservableHolder.SharePrefString("interstitial_ad_settings", "");
        ObservableHolder.SharePrefString nativeSettings = new ObservableHolder.SharePrefString("native_ad_settings", "");
        ObservableHolder.SharePrefBoolean useHttp = new ObservableHolder.SharePrefBoolean("use_http", false);
        ObservableHolder.SharePrefBoolean alwaysShowLoginPopup = new ObservableHolder.SharePrefBoolean("always_show_login_popup", false);
        /** Debug: the signed-in user is shown as a verified account. */
        public ObservableHolder.SharePrefBoolean mockUserType = new ObservableHolder.SharePrefBoolean("mock_user_type", false);


        ObservableHolder.SharePrefBoolean alwaysGetAppSettings = new ObservableHolder.SharePrefBoolean("alwasy_get_app_settings", false);
        ObservableHolder.SharePrefBoolean alwaysSendHttpSample = new ObservableHolder.SharePrefBoolean("always_send_http_sample", false);
        ObservableHolder.SharePrefBoolean fixOkhttpProxy = new ObservableHolder.SharePrefBoolean("fix_okhttp_proxy", false);
        ObservableHolder.SharePrefBoolean applyMdDesignOnTablayout = new ObservableHolder.SharePrefBoolean("apply_md_design_on_tablayout", false);
        ObservableHolder.SharePrefBoolean alwaysShowTabTip = new ObservableHolder.SharePrefBoolean("always_show_tab_tip", false);

        ObservableHolder.SharePrefBoolean alwaysShowBottomRefreshTabTip = new ObservableHolder.SharePrefBoolean("always_show_bottom_refresh_tab_tip", false);
        ObservableHolder.SharePrefBoolean alwaysJumpToComment = new ObservableHolder.SharePrefBoolean("always_jump_to_comment", false);

        ObservableHolder.SharePrefBoolean alwaysShowPullToRefreshGuide = new ObservableHolder.SharePrefBoolean("always_show_pull_to_refresh_guide", false);

        ObservableHolder.SharePrefBoolean addShareDestination = new ObservableHolder.SharePrefBoolean("add_share_destination", false);
        ObservableHolder.SharePrefBoolean showVideoErrorContent = new ObservableHolder.SharePrefBoolean("show_video_error_content", false);
        ObservableHolder.SharePrefBoolean useIjkMediaplayer = new ObservableHolder.SharePrefBoolean("use_ijk_mediaplayer", false);
        ObservableHolder.SharePrefBoolean showMediaplayerUsed = new ObservableHolder.SharePrefBoolean("show_mediaplayer_used", false);
        ObservableHolder.SharePrefBoolean testAppActiveEvent = new ObservableHolder.SharePrefBoolean("test_app_active_event", false);
        ObservableHolder.SharePrefBoolean testLocalPushEnableLocalTime = new ObservableHolder.SharePrefBoolean("test_local_push_enable_local_time", false);

        ObservableHolder.SharePrefBoolean doNotBindAd = new ObservableHolder.SharePrefBoolean("do_not_bind_ad", false);
        ObservableHolder.SharePrefBoolean showTwoLineRelativeNews = new ObservableHolder.SharePrefBoolean("show_two_line_relative_news", false);

        ObservableHolder.SharePrefBoolean renderViewType = new ObservableHolder.SharePrefBoolean("render_view_type", false);
        ObservableHolder.SharePrefBoolean useAsyncMediaplayer = new ObservableHolder.SharePrefBoolean("use_async_mediaplayer", false);
        ObservableHolder.SharePrefBoolean showVideoBitrateLayout = new ObservableHolder.SharePrefBoolean("show_video_bitrate_layout", false);
        ObservableHolder.SharePrefBoolean showAddToDebug = new ObservableHolder.SharePrefBoolean("show_add_to_debug", false);
        ObservableHolder.SharePrefBoolean keyAdSetHbProviderDeubgMode = new ObservableHolder.SharePrefBoolean("key_ad_set_hb_provider_deubg_mode", false);
        /**
         * Integer preferences: mediaplayerType, adStyle, adSubstyle and v38Style default to 0.
         */
        ObservableHolder.SharePrefInt mediaplayerType = new ObservableHolder.SharePrefInt("mediaplayer_type", 0);
        ObservableHolder.SharePrefBoolean mediaplayerSwitch = new ObservableHolder.SharePrefBoolean("mediaplayer_switch", false);
        ObservableHolder.SharePrefBoolean degreeYoutubeLeech = new ObservableHolder.SharePrefBoolean("degree_youtube_leech", false);
        @Deprecated
        ObservableHolder.SharePrefBoolean shouldGoMainInPushDetail = new ObservableHolder.SharePrefBoolean("should_go_main_in_push_detail", false);
        /**
         * pushDetailBackStrategy, imageLoaderType and netSdkType default to -1, unlike the other
         * integers here, which default to 0, and blockThreshold at 500.
         */
        ObservableHolder.SharePrefInt pushDetailBackStrategy = new ObservableHolder.SharePrefInt("push_detail_back_strategy", -1);
        ObservableHolder.SharePrefInt imageLoaderType = new ObservableHolder.SharePrefInt("image_loader_type", -1);
        ObservableHolder.SharePrefInt netSdkType = new ObservableHolder.SharePrefInt("net_sdk_type", -1);
        ObservableHolder.SharePrefInt adStyle = new ObservableHolder.SharePrefInt("ad_style", 0);
        ObservableHolder.SharePrefInt adSubstyle = new ObservableHolder.SharePrefInt("ad_substyle", 0);
        ObservableHolder.SharePrefInt v38Style = new ObservableHolder.SharePrefInt("v38_style", 0);
        ObservableHolder.SharePrefBoolean http1Only = new ObservableHolder.SharePrefBoolean("http1_only", false);
        ObservableHolder.SharePrefBoolean showAdProviderId = new ObservableHolder.SharePrefBoolean("show_ad_provider_id", false);
        @Deprecated
        ObservableHolder.SharePrefBoolean useAppLogV3 = new ObservableHolder.SharePrefBoolean("use_app_log_v3", true);
        ObservableHolder.SharePrefInt blockThreshold = new ObservableHolder.SharePrefInt("block_threshold", 500);
        /**
         * From here down the fields are public and, apart from immersiveDebugEnable, have no
         * getter or setter in SettingsManager, so any debug gate on them is left to the code that
         * reads them.
         */
        public ObservableHolder.SharePrefBoolean enableSwipeToNext = new ObservableHolder.SharePrefBoolean("enable_swipe_to_next", false);
        public ObservableHolder.SharePrefBoolean swipeToRelated = new ObservableHolder.SharePrefBoolean("swipe_to_related", false);
        public ObservableHolder.SharePrefBoolean alwaysShowBuzzIntro = new ObservableHolder.SharePrefBoolean("key_always_show_buzz_intro", false);
        public ObservableHolder.SharePrefBoolean useInvitationStyle = new ObservableHolder.SharePrefBoolean("key_use_invitation_style", false);
        public ObservableHolder.SharePrefBoolean buzzAlwaysSelectLanguage = new ObservableHolder.SharePrefBoolean("key_buzz_always_select_language", false);
        public ObservableHolder.SharePrefBoolean showDebugConsole = new ObservableHolder.SharePrefBoolean("key_show_debug_console", false);
        public ObservableHolder.SharePrefBoolean disableAppLogEncryption = new ObservableHolder.SharePrefBoolean("key_disable_app_log_encryption", false);
        public ObservableHolder.SharePrefBoolean alwaysLoginAsNewUser = new ObservableHolder.SharePrefBoolean("key_always_login_as_new_user", false);
        public ObservableHolder.SharePrefBoolean useNewLoginStyle = new ObservableHolder.SharePrefBoolean("key_use_new_login_style", false);
        public ObservableHolder.SharePrefBoolean aggressivePreload = new ObservableHolder.SharePrefBoolean("key_aggressive_preload", false);
        public ObservableHolder.SharePrefBoolean immersiveDebugEnable = new ObservableHolder.SharePrefBoolean("key_immersive_debug_enable", false);
        public ObservableHolder.SharePrefBoolean useVideoDataLoader = new ObservableHolder.SharePrefBoolean("key_use_video_data_loader", false);
        public ObservableHolder.SharePrefBoolean imageLoaderUseTtnet = new ObservableHolder.SharePrefBoolean("image_loader_use_ttnet", false);
        public ObservableHolder.SharePrefBoolean ttvideoUseTtnet = new ObservableHolder.SharePrefBoolean("ttvideo_use_ttnet", false);
        public ObservableHolder.SharePrefBoolean enableVideoPreload = new ObservableHolder.SharePrefBoolean("key_enable_video_preload", false);
        /** Debug: the video player slot 2 uses the adaptive bit rate player. */
        public ObservableHolder.SharePrefBoolean adaptiveEnabled = new ObservableHolder.SharePrefBoolean("key_adaptive_enabled", false);
        /**
         * The two DebugSettingValue fields, longitude and latitude, both start from an
         * empty-string default.
         */
        public ObservableHolder.DebugSettingValue longitude = new ObservableHolder.DebugSettingValue("key_longitude", "");
        public ObservableHolder.DebugSettingValue latitude = new ObservableHolder.DebugSettingValue("key_latitude", "");
    }
}

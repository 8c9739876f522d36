/*
 * Holds the app's server-delivered settings as one Gson-mapped bean. Each public field is bound to
 * a JSON key through @SerializedName, and parse turns a JSONObject into an instance by writing it
 * back to text and handing that to the shared Gson instance. Field initializers act as defaults
 * for keys the payload leaves out. Boxed types such as Boolean, Integer and Long stay null when
 * their key is absent, so readers can tell a missing key from false or zero. Nested static classes
 * model the JSON sub-objects: ShortcutsConfig turns its items into app ShortcutInfo objects
 * through an RxJava pipeline that loads each icon, BottomTabConfig checks its own fields, and
 * RefreshHintAnimation parses a list from raw text.
 */
package com.ss.android.application.app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.article.ad.model.AdData;
import com.ss.android.application.article.dislike.TextDislikeItem;
import com.ss.android.application.article.opinion.OpinionConfig;
import com.ss.android.application.ugc.UgcConfig;
import com.ss.android.application.ugc.model.UgcGuideConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.BuzzModelConfig;
import com.ss.android.buzz.BuzzSettings;
import com.ss.android.buzz.guide.model.UgcBottomGuideSetting;
import com.ss.android.buzz.feed.component.interactionbar.helper.WhatsAppAnimationHelper;
import com.ss.android.buzz.publish.dynamicfeature.entry.UgcVeEntrySetting;
import com.ss.android.framework.image.statictics.PictureLoadStatistics;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.request.ImageRequest;
import com.ss.android.framework.imageloader.base.target.LoadListener;
import com.ss.android.framework.locale.SettingLocaleEntity;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.event.DislikeModels;
import com.ss.android.nativeprofile.TopTab;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Fields are public and mutable, with no accessors. Instances come either from Gson in parse or
 * from the implicit no-arg constructor. Because that constructor exists, Gson runs it before
 * filling fields, so the initializer values below survive for every key the payload leaves out.
 */
public class AppSettings {
    /**
     * Gson builds this map from a JSON object, one entry per key, with each value mapped to an
     * EventBlacklistConfig. The field stays null when the key is absent, not an empty map.
     */
    @SerializedName("app_events_blacklist")
    public Map<String, AppLog.EventBlacklistConfig> appEventsBlackList;
    /**
     * Boxed, so an absent key leaves null rather than 0; callers must treat null as "not
     * configured" before unboxing, or they get a NullPointerException.
     */
    @SerializedName("default_show_video_tab")
    public Integer defaultShowVideoTab;
    @SerializedName("enable_notification_pull_to_refresh")
    public Boolean enableNotificationPulLToRefresh;
    @SerializedName("follow_in_metab")
    public Integer followInMeTab;
    @SerializedName("gif_autoplay_default_pref")
    public Integer gifAutoPlayDefaultPref;
    @SerializedName("gif_click_to_detail")
    public Integer gifClickToDetail;
    @SerializedName("locales")
    public List<SettingLocaleEntity> availableLocales;
    @SerializedName("show_setting_gender_option")
    public Integer mShowGenderOption;
    /**
     * Primitive boolean with no initializer, so an absent key reads false, unlike the neighbouring
     * Boolean fields, which read null.
     */
    @SerializedName("show_topic_tab")
    public boolean mShowTopicTabInCommunity;
    @SerializedName("video_channel_v410_type")
    public Boolean newVideoV410Type;
    @SerializedName("repost_input_hint")
    public String repostInputHint;
    @SerializedName("search_button_version")
    public String searchBarPostion;
    @SerializedName("show_following_at_play")
    public String showFollowAtPlay;
    @SerializedName("video_autoplay_default_pref")
    public Integer videoAutoPlayDefaultPref;
    @SerializedName("ab_version")
    public String mAbVersion;

    @SerializedName("ad_data")
    public AdData mAdData;
    /**
     * Primitive int, so this and adPostPatchMinVideoLength read 0 when the server leaves the key
     * out.
     */
    @SerializedName("ad_postpatch_load_ad_opportunity")
    public int adPostPatchLoadAdOpportunity;
    @SerializedName("ad_postpatch_min_video_length")
    public int adPostPatchMinVideoLength;
    @SerializedName("js_actlog_url")
    public String adJsActLogUrl;

    @SerializedName("alert_available_locales")
    public List<SettingLocaleEntity> alertAvailableLocales;

    @SerializedName("allow_html_video")
    public Integer allowHtmlVideo;
    @SerializedName("allow_permanent_notify")
    public Integer allowPermanentNotify;
    @SerializedName("allow_settings_notify_enable")
    public Integer allowSettingsNotifyEnable;
    @SerializedName("amplitude_api_key")
    public String amplitudeApiKey;
    /**
     * Primitive int with no initializer: an absent key reads 0, the same as an explicit 0 from the
     * server.
     */
    @SerializedName("detail_page_digview_style")
    public int mDetailDigViewStyle;
    @SerializedName("enable_search_trending")
    public Integer enableSearchTrending;
    @SerializedName("enable_search_suggestion")
    public Integer searchSuggestionEnable;
    @SerializedName("enable_ad_applink")
    public Boolean enableAdAppLink;

    @SerializedName("article_expire_seconds")
    public Integer articleExpireSeconds;

    @SerializedName("js_md5")
    public String jsMd5;

    @SerializedName("js_url")
    public String jsUrl;

    @SerializedName("js_version")
    public Integer jsVersion;

    @SerializedName("last_read_refresh")
    public Integer lastReadRefreshEnable;
    @SerializedName("http_referer")
    public String httpReferer;
    @SerializedName("ttnet_io_timeout")
    public Integer mTTNetIOTimeOut;
    @SerializedName("article_comment_max_text_length")
    public Integer articleCommentMaxTextLength;
    @SerializedName("article_comment_too_long_tips")
    public String articleCommentTooLongTips;
    /**
     * With Object as the element type, Gson fills this list with its generic forms (maps for
     * objects, lists for arrays, strings, booleans, and Double for every number), so an option
     * sent as 3 comes back as 3.0.
     */
    @SerializedName("report_comment_options")
    public List<Object> commentReportOptions;
    @SerializedName("uninstall_survey_url")
    public String uninstallSurveyUrl;
    @SerializedName("image_loader_type")
    public Integer imageLoaderType;
    @SerializedName("permanent_notify_enable")
    public Integer permanentNotifyEnable;
    @SerializedName("permanent_notify_replace_interval")
    public Integer permanentNotifyReplaceInterval;
    @SerializedName("permanent_notify_refresh_count")
    public Integer permanentNotifyRefreshCount;
    @SerializedName("permanent_notify_mobile_refresh_interval")
    public Integer permanentNotifyMobileRefreshInterval;
    @SerializedName("permanent_notify_wifi_refresh_interval")
    public Integer permanentNotifyWifiRefreshInterval;
    /**
     * Boxed Float: null when absent, otherwise the value exactly as sent, with no range check
     * applied here.
     */
    @SerializedName("impression_min_visibility_percent")
    public Float impressionMinVisibilityPercent;

    @SerializedName("impression_policy")
    public Integer impressionPolicy;

    @SerializedName("lazy_load_policy")
    public Integer lazyLoadPolicy;
    @SerializedName("main_page_back_strategy")
    public Integer mainPageBackPressed;
    @SerializedName("feed_video_ad_show_control_bar")
    public Boolean feedVideoAppAdShowControlBar;
    /**
     * This flag and videoRateManualEnable are primitives, so an absent key reads false.
     */
    @SerializedName("android_video_rate_auto_relegate_manual")
    public boolean videoRateAutoRelegateEnable;
    @SerializedName("android_video_rate_manual")
    public boolean videoRateManualEnable;

    @SerializedName("article_host_list")
    public List<String> articleHostList;
    @SerializedName("article_content_host_list")
    public List<String> articleContentHostList;
    @SerializedName("feed_actions")
    public DislikeModels feedListActions;
    @SerializedName("related_video_preload_policy")
    public Integer relatedVideoPreloadPolicy;
    @SerializedName("share_dialog_action_icon_visibility")
    public Boolean shareDialogActionIconVisibility;
    /**
     * Null when the payload has no share_templates object; the nested class's fields are filled
     * only when the object is present.
     */
    @SerializedName("share_templates")
    public ShareTemplates shareTemplates;
    @SerializedName("share_short_link_config")
    public ShareShortLinkConfig shareShortLinkConfig;

    @SerializedName("key_user_retrofit_flag")
    public Boolean useRetrofitFlag;

    @SerializedName("key_new_detail_flag")
    public Boolean useNewDetailActivity;

    @SerializedName("disable_impression_rely_on_event_v1")
    public Boolean mDisableImpressionRelyOnEventV1;

    @SerializedName("video_engine_use_ttnet")
    public Boolean mVideoEngineUseTTnet;

    @SerializedName("ugc_beauty_default")
    public Integer ugcBeautyDefault;
    @SerializedName("ugc_smooth_default")
    public Integer ugcSmoothDefault;

    @SerializedName("video_cache_switch")
    public Boolean videoCacheOn;
    @SerializedName("video_cache_max_size")
    public Integer videoCacheMaxSize;

    @SerializedName("verified_user_description_link")
    public VerifiedUserDescriptionLink verified_user_description_link;

    /**
     * Boxed but initialized, so an omitted key reads false rather than null; the same holds for
     * ugcAuthVeryToggle below.
     */
    @SerializedName("ugc_external_toggle")
    public Boolean ugcExternalPathToggle = false;

    @SerializedName("auth_introduction_url_toggle")
    public Boolean ugcAuthVeryToggle = false;

    /**
     * Defaults to true, so APK sharing stays on unless the server sends false for
     * apk_share_toggle.
     */
    @SerializedName("apk_share_toggle")
    public Boolean shareApkToggle = true;
    @SerializedName("apk_share_icon_url")
    public String apkShareIconUrl = null;
    @SerializedName("whats_app_apk_share_icon_url")
    public String whatsAppApkShareIconUrl = null;
    @SerializedName("traffic_track_interval_sec")
    public Integer traffixTrackIntervalSec;

    @SerializedName("report_options")
    public List<Object> articleReportOptions;
    @SerializedName("tab_badge_style")
    public TabBadgeStyle tabBadgeStyle;

    @SerializedName("upload_gcm_token_interval")
    public Long uploadGcmTokenInterval;

    @SerializedName("splash_delay_time")
    public Long splashDelayTime;

    @SerializedName("splash_ad_version")
    public Integer splashAdVersion;

    @SerializedName("ui_style_feed_image_position")
    public Integer uiStyleFeedImagePosition;

    /**
     * Starts at 0 and keeps that value when the key one_key_share_to_platform is absent.
     */
    @SerializedName("one_key_share_to_platform")
    public int mSilentShareToPlatformTrigger = 0;
    @SerializedName("splash_ad_time_gap")
    public Long splashAdTimeGap;
    @SerializedName("share_action_list_with_region")
    public boolean mShareActionListWithRegion;
    @SerializedName("bottom_tab_bd")
    public BottomTabConfig bottomTabBD;

    @SerializedName("show_me_tab_record_video")
    public Boolean showMeTabRecordVideo;
    @SerializedName("show_title_bar_record_video")
    public Boolean showTitleBarRecordVideo;
    @SerializedName("show_smart_view_switch")
    public Boolean showSmartViewSwitch;

    @SerializedName("update_badge_interval")
    public Long updateBadgeInterval;

    @SerializedName("category_refresh_interval")
    public Integer categoryRefreshInterval;
    @SerializedName("category_tip_interval")
    public Integer categoryTipInterval;
    @SerializedName("category_auto_refresh_invoke")
    public String categoryRefreshInvoke;

    /**
     * Builds settings from a JSONObject. A null argument gets a default instance back instead of
     * an exception, so callers always receive a non-null result for null input.
     */
    public static AppSettings parse(JSONObject object) {
        AppSettings settings = new AppSettings();
        if (object != null) {
            // The JSONObject is written back to JSON text and read by Gson, which matches keys
            // through the @SerializedName names; keys with no matching field are ignored. A value
            // whose JSON type does not fit its field makes Gson throw, and nothing here catches
            // it, so the exception reaches the caller.
            return GsonProvider.getGson().fromJson(object.toString(), AppSettings.class);
        } else {
            // This instance holds only initializer values: boxed fields are null, bare primitives
            // are 0 or false, and initialized fields keep their declared defaults, for example
            // videoDefaultResolution at -1 and fontSetting at medium/16.
            return settings;
        }
    }

    @SerializedName("ttnet_connect_timeout")
    public Integer mTTNetConnectTimeOut;

    @SerializedName("use_appsetting_model")
    public Boolean useAppsettingModel;

    @SerializedName("show_category_scroll_animation")
    public String showCategoryScrollAnimation;

    @SerializedName("releech_timeout")
    public Integer releechTimeout;


    @SerializedName("whatsapp_share_image")
    public boolean mWhatsAppShareImage = false;
    @SerializedName("fbstory_share_image")
    public boolean mFbStoryShareImage = false;
    @SerializedName("escaped_detail_show_shares")
    public boolean mShowDetailHeaderShares = false;

    @SerializedName("detail_title_bar_auto_fold")
    public Boolean detailTitleBarAutoFold;

    @SerializedName("hide_video_titlebar_delay")
    public Long hideVideoTitlebarDelay;

    @SerializedName("enable_sp_apply_optimize")
    public Boolean mEnableSpApplyOptimize;

    /**
     * Stays -1 when the key is absent, which keeps "not sent" apart from a value of 0 sent by the
     * server.
     */
    @SerializedName("video_default_resolution")
    public int videoDefaultResolution = -1;

    @SerializedName("related_show_top_image_video")
    public Boolean relatedTopImageVideo;
    @SerializedName("related_show_top_image_article")
    public Boolean relatedTopImageArticle;

    @SerializedName("thumbnail_show_style")
    public Integer thumbNailShowType;

    @SerializedName("tweak_webview_drawing_cache")
    public Integer tweakWebviewDrawingCache;
    @SerializedName("detail_web_preload")
    public Integer mWebPreload;
    @SerializedName("enter_launch_pause_delay_time")
    public Long mEnterLaunchPauseDelayTime;
    @SerializedName("share_direct_guide")
    public ShareDirectGuide shareDirectGuide;
    @SerializedName("enable_safe_guard")
    public Boolean enableSafeGuard;
    @SerializedName("net_sdk_type")
    public Integer netSdkType;
    @SerializedName("report_copy_right")
    public ReportCopyRight mReportCopyRight;
    @SerializedName("me_tab_banner_settings")
    public MeTabBanner meTabBannerSettings;

    @SerializedName("webview_pool_size")
    public Integer mWebViewPoolSize;

    @SerializedName("timer_task_strategy")
    public Integer timerTaskStrategy;

    /**
     * Primitive boolean: false when enable_ugc_photo is absent.
     */
    @SerializedName("enable_ugc_photo")
    public boolean mEnablePhotoUgcInCommunity;

    @SerializedName("double_video_v410_style")
    public Integer doubleVideoV410Style;

    @SerializedName("show_video_volumn_icon")
    public Boolean showVideoVolumnIcon;

    /**
     * support little video tab in lockscreen
     */
    @SerializedName("lockscreen_is_support_little_video")
    public Boolean mIsSupportLittleVideo;

    /**
     * Both share-icon flags default to false, so the icons stay hidden unless the server turns
     * them on.
     */
    @SerializedName("feed_video_share_icon")
    public boolean mExposeVideoShareIcon = false;

    @SerializedName("fullscreen_video_share_icon")
    public boolean mExposeFullScreenShareIcon = false;

    @SerializedName("hide_explore_follow_entry")
    public Boolean hideExploreFollowEntry;

    @SerializedName("pull_to_refresh_guide")
    public PullToRefreshGuide pullToRefreshGuide;

    @SerializedName("bottom_tab_refresh_tip")
    public BottomTabRefreshTip bottomTabRefreshTip;

    @SerializedName("subscription_to_follow_guide")
    public SubscriptionToFollowGuide subscriptionToFollowGuide;

    @SerializedName("stream_title_lines_strategy")
    public Integer streamLinesStrategy;

    @SerializedName("auto_play_next_video_new_default")
    public Boolean autoPlayNextVideoDefault;

    @SerializedName("feedback_in_feed_more")
    public Boolean mIsShowFeedbackInFeedMore;

    @SerializedName("enable_filter_muti_push_reach")
    public Boolean mEnableFilterMutiPushReach;

    @SerializedName("muti_push_reach_filter_interval")
    public Long mMutiPushReachFilterInterval;

    @SerializedName("follow_badge_strategy")
    public Integer followBadgeStrategy;

    @SerializedName("enable_lock_screen")
    public Boolean mEnableLockScreen;

    @SerializedName("close_setting_tip_show_max_times")
    public Integer mCloseSettingTipShowMaxTimes;

    @SerializedName("hot_comment_show_style")
    public Integer showHotCommentType;

    @SerializedName("force_fetch_user_info")
    public Boolean mForceFetchUserInfo;

    @SerializedName("comment_guide_setting")
    public Integer mCommentGuideSetting;

    @SerializedName("stories_tab_red_dot")
    public StoriesRedDotGuide mStoriesRedDotGuide;

    @SerializedName("stories_tab_float_window")
    public StoriesFloatWindowGuide mStoriesFloatWindowGuide;

    /**
     * Null, not empty, when the key is absent; iterating it needs a null check first.
     */
    @SerializedName("show_ugc_task_categories")
    public List<String> mShowUgcTaskCategories;

    @SerializedName("video_tab_tips")
    public VideoTabTips videoTabTips;

    @SerializedName("preload_count_min")
    public Integer preloadCountMin;
    @SerializedName("preload_count_max")
    public Integer preloadCountMax;
    @SerializedName("preload_count_normal")
    public Integer preloadCountNormal;
    @SerializedName("ttnet_disable_gzip")
    public Boolean mTtnetDisbaleGzip;

    @SerializedName("shortcuts_config")
    public ShortcutsConfig shortcutsConfig;

    @SerializedName("notify_fresh_period")
    public Integer notifyFreshPeriod;

    @SerializedName("buzz_feed_data_engine_switcher")
    public Integer buzzFeedDataEngineSwitcher;

    /**
     * report feedback list
     */
    @SerializedName("feed_report_list")
    public List<TextDislikeItem> feedReportOptions;

    @SerializedName("detail_report_type")
    public Integer detailReportType;
    @SerializedName("detail_report_text")
    public String detailReportText;

    @SerializedName("related_page_back_press_option")
    public Integer mRelatedBackOption;

    @SerializedName("skip_login_config")
    public SkipLoginConfig skipLoginConfig;

    @SerializedName("video_avator_click_jump_type")
    public Integer mFeedAvatorClickType;

    @SerializedName("lockscreen_show_interval")
    public Long mLockScreenShowInterval;

    @SerializedName("helo_invite_contact")
    public Integer inviteContact;

    /**
     * gecko配置
     */
    @SerializedName("gecko_config")
    public GeckoSetting geckoSetting;

    @SerializedName("lockscreen_guide_later_show_interval")
    public Long mLockScreenLaterShowInterval;
    @SerializedName("lockscreen_guide_show_threshold")
    public Integer mLockScreenGuideShowThreshold;

    @SerializedName("immersive_autoplay_policy")
    public Integer immersiveVideoAutoplayPolicy;

    @SerializedName("share_whatsapp_suffix")
    public ShareWhatsappSuffix shareWhatsappSuffix;

    @SerializedName("helo_contact_select_max_num")
    public Integer mBuzzContactMaxSelectNumber;

    /**
     * 多分享策略
     */
    @SerializedName("multi_share_strategy")
    public BuzzModelConfig.MultiShareStrategy multiShareStrategy;

    @SerializedName("breaking_news_card_duration")
    public Integer mBreakingNewsIndicatorDuration;

    @SerializedName("gif_autoplay_settings")
    public Boolean showGifAutoPlaySetting;

    @SerializedName("lockscreen_lead_strategy_type")
    public Integer mLockScreenGuideStrategyType;

    @SerializedName("comment_login_style")
    public Integer unloginCommentMode;
    @SerializedName("comment_login_label")
    public String unloginCommentLabel;
    @SerializedName("buzz_follow_kol_recommend")
    public Boolean mBuzzFollowKolLayoutNew;

    @SerializedName("show_notification_tab")
    public Boolean showNotificationTab;

    /**
     * push sdk配置
     */
    @SerializedName("push_sdk_update_sender_interval")
    public Integer mPushSdkUpdateSenderIntervalTimeSecond;

    @SerializedName("push_sdk_update_token_interval")
    public Integer mPushSdkUpdateTokenIntervalTimeSecond;

    @SerializedName("push_sdk_allow_push_daemon_alive")
    public Boolean mPushSdkAllowPushDaemonMonitor;

    @SerializedName("push_sdk_allow_one_pixel_alive")
    public Boolean mPushSdkAllowOffAlive;

    @SerializedName("push_sdk_allow_job_schedule_alive")
    public Boolean mPushSdkAllowPushJobService;
    @SerializedName("push_sdk_allow_intercept_when_push_disabled")
    public Boolean mPushSdkAllowInterceptWhenPushDisabled;
    @SerializedName("push_sdk_use_new_message_handle_method")
    public Boolean mPushSdkUseNewMessageHandleMethod;
    @SerializedName("push_sdk_allow_start_notify_service")
    public Boolean mPushSdkAllowStartNotifyService;
    @SerializedName("push_sdk_shut_push_onstop_service")
    public Boolean mPushSdkShutPushOnStopService;
    @SerializedName("default_local_push_interval")
    public Long defaultLocalPushInterval;
    @SerializedName("push_enable_send_gcm_heart_beat")
    public Boolean mPushEnableSendGcmHeartBeat;

    @SerializedName("enable_local_push")
    public Boolean enableLocalPush;
    @SerializedName("shut_push_on_stop_service")
    public Integer shutPushOnStopService;
    @SerializedName("enable_not_disturb_user_at_night")
    public Boolean mEnableNotDisturbUserAtNight;
    @SerializedName("not_disturb_min_night_hour_time")
    public Integer mNotDisturbMinNightHourTime;
    @SerializedName("not_disturb_max_morning_hour_time")
    public Integer mNotDisturbMaxMorningHourTime;
    @SerializedName("enable_fb_post_video_ad_prediction")
    public Boolean enableFbPostVideoAdPrediction;
    @SerializedName("comment_login_modify_profile_dialog")
    public Integer mLoginModifyProfile;
    @SerializedName("first_query_only_from_local")
    public Integer buzzFirstQueryOnlyFromLocal;
    @SerializedName("feed_ugc_tips_guide")
    public UgcFeedGuide ugcFeedGuideSetting;
    /**
     * 对页面的评论或回复提示
     */
    @SerializedName("article_comment_tips")
    public CommentTipsSetting mCommentTipsSetting;

    @SerializedName("ui_feed_newsinfoview_policy")
    public Integer mFeedNewsInfoView;

    @SerializedName("refresh_hint_animation")
    public List<RefreshHintAnimation> refreshHintAnimations;

    @SerializedName("show_ugc_me_tab_tip")
    public Boolean showUgcMeTabTip;
    @SerializedName("ugc_title_menu_style")
    public Integer ugcTitleMenuStyle;

    @SerializedName("ugc_tab_tips_guide")
    public UgcGuideConfig bottomTabUgcShowGuide;

    @SerializedName("image_decode_format")
    public Integer imageDecodeFormat;

    @SerializedName("feed_refresh_tip_display")
    public Integer feedRefreshTipShowHide;

    @SerializedName("me_tab_ugc_tips_guide")
    public UgcMeTabGuide ugcMeTabGuideSetting;

    @SerializedName("show_language_select_alert")
    public Integer showLanguageSelectAlert;
    @SerializedName("show_language_switch")
    public Integer showLanguageSwitch;
    @SerializedName("float_instant_view_guide_text")
    public String floatInstantViewGuideText;
    @SerializedName("fix_imm_memory_leak")
    public Integer fixImmMemoryLeak;

    @SerializedName("video_sound_icon_show")
    public boolean mVideoSoundEnableShow;

    @SerializedName("download_video_mode_on")
    public Boolean downloadVideoModeOn;

    @SerializedName("topic_twitter_setting")
    public TwitterShareConfig topicTwitterSetting;

    @SerializedName("show_translucent_percent")
    public Integer showTranslucentPercent;

    @SerializedName("show_notifications_settings")
    public Boolean showNotificationsSettings;

    @SerializedName("login_newsletter_checkbox")
    public Integer showLoginNewsletterCheckbox;

    @SerializedName("current_city")
    public String currentCity;

    @SerializedName("lbs_flags")
    public Integer locationFlags;

    @SerializedName("lbs_sync_interval")
    public Integer uploadIntervalSec;

    @SerializedName("lbs_locate_interval")
    public Integer locationLocateIntervalSec;

    @SerializedName("lbs_alert_interval")
    public Integer locationAlertIntervalSec;

    /**
     * Boxed but initialized to false, so it reads false rather than null when the key is missing.
     */
    @SerializedName("image_loader_use_ttnet")
    public Boolean mImageLoaderUseTTNet = false;

    @SerializedName("show_floating_refresh_tip")
    public Boolean showFloatingRefreshTip;

    @SerializedName("ping_google")
    public Boolean pingGoogle;

    @SerializedName("show_ugc_tab")
    public Boolean showBottomTabUgc;

    @SerializedName("upload_leech_error_detail_probability")
    public Integer uploadLeechDetailProbability;

    @SerializedName("upload_contacts_enable")
    public Boolean uploadContactsEnable = false;

    @SerializedName("flag_switch_http")
    public Boolean useHttp;

    @SerializedName("buzz_banner_show_config")
    public BuzzModelConfig.BannerShowConfig buzzBannerShowConfig;

    @SerializedName("play_embedded_video_with_native")
    public Boolean playEmbeddedVideoWithNative;

    @SerializedName("preload_feed_first_ad_ahead")
    public Boolean preloadFeedFirstAdAhead;

    /**
     * Initialized to a FontSetting holding medium/16, so readers get a usable object without a
     * null check when font_setting is absent. If the object is present, Gson builds a new
     * FontSetting and missing inner keys keep those same defaults.
     */
    @SerializedName("font_setting")
    public FontSetting fontSetting = new FontSetting();


    @SerializedName("show_ugc_intall_banner")
    public boolean showUgcInstallBanner = false;

    @SerializedName("article_detail_titlebar_style")
    public Integer articleDetailTitlebarStyle;
    @SerializedName("buzz_show_common_dialog_after_share")
    public Boolean buzzCommonDialogAfterShareTrigger;
    @SerializedName("buzz_kol_recommend_history_keep_limit")
    public Integer buzzKolRecommendHistoryKeepLimit;
    @SerializedName("buzz")
    public BuzzSettings buzzSettings;
    @SerializedName("helo_ugc_link_detect_rule")
    public String buzzUGCLinkRule;
    @SerializedName("close_active_push_alert")
    public Integer closeActivePushAlert;
    @SerializedName("cricket_feed_notification_config")
    public BuzzModelConfig.CricketDialogConfig cricketDialogConfig;
    @SerializedName("cricket_match_card_btn_text")
    public String cricketMatchCardBtnText;
    @SerializedName("debug_stream_net_error_cnt")
    public Integer debugStreamNetErrorCnt;
    @SerializedName("default_local_push_retry_interval")
    public Long defaultLocalPushRetryInterval;
    @SerializedName("disable_article_info_layer")
    public Integer disabledInfoLayout;
    @SerializedName("helo_download_share_guide_interval")
    public Long downloadShareGuideInterval;
    @SerializedName("enable_google_ad_using_media_view")
    public Boolean enableAdMobMediaView;
    @SerializedName("enable_amplitude")
    public Boolean enableAmplitude;
    @SerializedName("enable_buzz_intro")
    public Boolean enableBuzzIntro;
    @SerializedName("enable_facebook_ad_using_media_view")
    public Boolean enableFbMediaView;
    @SerializedName("enable_net_channel_select")
    public Boolean enableNetSelectChannel;
    @SerializedName("enable_net_speed_test")
    public Boolean enableNetSpeedTest;
    @SerializedName("enable_preload_video_ad")
    public Boolean enablePreloadVideoAd;
    @SerializedName("enable_send_screen_state_event")
    public Boolean enableSendScreenStateEvent;
    @SerializedName("enable_swipe_to_next")
    public Boolean enableSwipeToNext;
    @SerializedName("helo_every_day_no_show_count")
    public Integer everyDayNoShowCount;
    @SerializedName("fb_read_permissions")
    public List<String> fbReadPermissions;
    @SerializedName("gcm_wake_job_interval")
    public Integer gcmWakeJobInterval;
    @SerializedName("http_event_config")
    public HttpEventConfig httpEventConfig;
    @SerializedName("http_protocol_policy")
    public Integer httpProtocolPolicy;
    @SerializedName("immersive_show_top_comments")
    public Boolean immersiveGodComment;
    @SerializedName("instant_view_check_box_cancel_max_count")
    public Integer instantViewCheckboxCancelMaxCount;
    @SerializedName("instant_view_check_box_count")
    public Integer instantViewCheckboxCount;
    @SerializedName("instant_view_check_box_default")
    public Integer instantViewCheckboxDefault;
    @SerializedName("instant_view_check_box_text")
    public String instantViewCheckboxText;
    @SerializedName("instant_view_guide_text")
    public String instantViewGuideText;
    @SerializedName("instant_view_switch_text")
    public String instantViewSwitchText;
    @SerializedName("instant_view_text")
    public String instantViewText;
    @SerializedName("intercept_urls")
    public List<String> interceptUrls;
    @SerializedName("list_display_time_enabled")
    public Boolean listDisplayTimeEnable;
    @SerializedName("login_platform_order")
    public LoginPlatformOrder loginPlatformOrder;
    @SerializedName("login_popup")
    public LoginPopup loginPopup;
    @SerializedName("apk_share_strategy")
    public ApkShareStrategy mApkShareStrategy;
    @SerializedName("buzz_profile_recmd_card_show")
    public Boolean mBuzzProfileRecmdCardShow;
    @SerializedName("buzz_update_dialog_show")
    public Boolean mBuzzUpdateDialogShow;
    @SerializedName("discover_tip_setting")
    public DiscoverTipSetting mDiscoverTipSetting;
    @SerializedName("enable_tttracker")
    public Boolean mEnableAppLogV3;
    @SerializedName("enable_client_time_fix")
    public Boolean mEnableClientTimeFix;
    @SerializedName("detail_enable_follow_recommends")
    public int mEnableDetailFollowRecommends;
    @SerializedName("comment_upload_gif_enable")
    public boolean mEnableUploadGif;
    @SerializedName("comment_upload_pic_enable")
    public boolean mEnableUploadPic;
    @SerializedName("event_v3_white_list")
    public List<String> mEventV3WhiteList;
    @SerializedName("buzz_invite_whatsapp_redtips_interval")
    public Integer mInviteWhatsAppRedTipsInterval;
    @SerializedName("is_community_version")
    public boolean mIsCommunityVersion;
    @SerializedName("is_force_signin_when_action")
    public boolean mIsForceSignInWhenAction;
    @SerializedName("feed_language_dialog_style")
    public Integer mLanguageSettingShowType;
    @SerializedName("lock_screen_card_type")
    public Integer mLockScreenCardType;
    @SerializedName("native_escape_config")
    public NativeEscapeConfig mNativeTransCodeSetting;
    @SerializedName("notification_alert_type")
    public Integer mNotificationAlertType;
    @SerializedName("profile_tabs")
    public ProfileTabsSetting mProfileTabsSetting;
    @SerializedName("helo_share_strategy")
    public ShareStrategy mShareStrategy;
    @SerializedName("show_category_red_dot")
    public Integer mShowCategoryRedDot;
    @SerializedName("transcode_web_detail_font_color")
    public String mTransCodeWebDetailFontColor;
    @SerializedName("ugc_settings")
    public UgcConfig mUgcSettingsConfig;
    @SerializedName("video_cache_use_ttnet")
    public Boolean mVideoCacheUseTTnet;
    @SerializedName("max_guide_count")
    public Integer maxGuideCount;
    @SerializedName("thumb_animation_enabled")
    public Boolean thumbAnimationEnabled;
    @SerializedName("max_notify_count")
    public Integer maxNotifyCount;
    @SerializedName("opinion_settings")
    public OpinionConfig opinionSettings;
    @SerializedName("pic_list")
    public String packageInstallCheckList;
    @SerializedName("preload_channel")
    public Integer preloadChannel;
    @SerializedName("push_detail_back_strategy")
    public Integer pushDetailBackStrategy;
    @SerializedName("push_msg_group")
    public Integer pushMsgGroupEnable;
    @SerializedName("refresh_token_job_interval")
    public Integer refreshTokenJobInterval;
    @SerializedName("server_time")
    public Long serverTime;
    @SerializedName("server_user_id")
    public String serverUserId;
    @SerializedName("water_fall_show_view_count")
    public Boolean showWaterfallShowViewCount;
    @SerializedName("swipe_to_related")
    public Boolean swipeToRelated;
    @SerializedName("ug_show_invite_friend_attractive_coin")
    public Boolean ugShowInviteFriendAttractiveCoin;
    @SerializedName("ugc_config")
    public BuzzModelConfig.UgcConfig ugcConfig;
    @SerializedName("use_async_mediaplayer")
    public Boolean useAsyncMediaPlayer;
    @SerializedName("use_ijk_mediaplayer")
    public Boolean useIjkMediaplayer;
    @SerializedName("enable_video_immersive_mode")
    public Boolean useImmersiveVideoPlay;
    @SerializedName("use_mediaplayer_type")
    public Integer useMediaPlayerType;
    @SerializedName("use_ok_http")
    public Integer useOkHttp;
    @SerializedName("use_random_color_place_holder")
    public Integer useRandomColorPlaceHolder;
    @SerializedName("tab_layout_md_design")
    public Boolean useTabLayoutMdDesign;
    @SerializedName("user_description_letter_limit")
    public Integer userDescriptionLetterLimit;
    @SerializedName("buzz_action_bar_style_config")
    public BuzzModelConfig.ActionBarStyleConfig actionBarStyleConfig = null;
    @SerializedName("share_icon_style_450")
    public int mShareIconStyle450 = 0;
    @SerializedName("ui_detail_function_title_policy")
    public int mDetaiNatantPolicy = 0;
    @SerializedName("ui_detail_video_title_fold_policy")
    public int mDetailTitleFoldPolicy = 0;
    @SerializedName("helo_ugc_new_strategy_switch")
    public boolean mHeloUgcStrategy = false;
    /**
     * Empty string rather than null by default, as with shareApkTitle below, so concatenating it
     * adds nothing instead of the text "null".
     */
    @SerializedName("share_apk_name")
    public String shareApkName = "";
    @SerializedName("request_contact_permission_when_launch")
    public Boolean requestContactPermissionWhenLaunch = false;
    /**
     * Defaults to Integer.MAX_VALUE, the largest value an int can hold, whenever
     * request_contact_permission_min_launch_times is absent.
     */
    @SerializedName("request_contact_permission_min_launch_times")
    public int requestContactPermissionMinLaunchTimes = Integer.MAX_VALUE;
    @SerializedName("share_apk_title")
    public String shareApkTitle = "";
    /**
     * Kept at -1 when video_play_stall_time is absent, so it stays distinct from a stall count of
     * 0 sent by the server.
     */
    @SerializedName("video_play_stall_time")
    public int videoRatemaxStallCount = -1;
    @SerializedName("helo_ugc_ve_entry")
    public UgcVeEntrySetting heloUGCVEEntrySetting = null;
    @SerializedName("whats_app_icon_animation_strategy")
    public WhatsAppAnimationHelper.WhatsAppAnimationSetting whatsAppAnimationStrategySetting = null;
    @SerializedName("buzz_ugc_bottom_guide_setting")
    public UgcBottomGuideSetting ugcbottomguidesetting = null;
    @SerializedName("buzz_feed_card_prefetch")
    public BuzzModelConfig.CardPrefetchConfig buzzFeedPrefetchSetting = null;
    @SerializedName("helo_update_config")
    public BuzzModelConfig.UpdateConfig mHeloUpdateConfig = null;
    @SerializedName("helo_update_dialog_show_config")
    public BuzzModelConfig.UpdateConfig mActionUpdateConfig = null;
    @SerializedName("helo_preinstall_config")
    public BuzzModelConfig.BadgeConfig mBuzzPreInstallConfig = null;
    @SerializedName("lucky_draw_config")
    public BuzzModelConfig.LuckyDrawConfig mLuckyDrawConfig = null;
    @SerializedName("helo_cricket_config")
    public BuzzModelConfig.CricketConfig mHeloCricketConfig = null;
    @SerializedName("ugc_topic_tip_config")
    public BuzzModelConfig.TopicTipConfig mHeloUgcTopicTipConfig = null;
    @SerializedName("helo_lucky_draw_show_config")
    public BuzzModelConfig.LuckyDrawShowConfig mLuckyDrawShowConfig = null;
    @SerializedName("buzz_video_card_impr_config")
    public BuzzModelConfig.VideoCardImprConfig mVideoCardImprConfig = null;
    @SerializedName("buzz_one_key_follow_alert_config")
    public BuzzModelConfig.OneKeyFollowAlertConfig mOneKeyFollowConfig = null;
    @SerializedName("buzz_silent_login_config")
    public BuzzModelConfig.SilentLoginConfig mSilentLoginConfig = null;
    @SerializedName("request_location_permission_config")
    public BuzzModelConfig.RequestLocationPermissionConfig mLocationPermissionConfig = null;
    @SerializedName("buzz_main_title_icon_config")
    public BuzzModelConfig.MainTitleIconConfig mBuzzMainTitleIconConfig = null;
    @SerializedName("buzz_comment_repost_config")
    public BuzzModelConfig.CommentRepostConfig mCommentAndRepostConfig = null;
    @SerializedName("helo_new_notification")
    public boolean buzzNewNotificationEnable = false;
    @SerializedName("buzz_search_general")
    public boolean buzzSearchGeneralEnable = false;
    /**
     * Boxed with an initializer of 0, so this and buzzSearchSugPerformTime read 0, not null, when
     * their keys are missing.
     */
    @SerializedName("buzz_search_user_tab_position")
    public Integer buzzSearchTabPosition = 0;
    @SerializedName("buzz_sug_search_time")
    public Integer buzzSearchSugPerformTime = 0;
    @SerializedName("buzz_verify_button_enable")
    public boolean buzzVerifyButtonEnable = false;
    @SerializedName("buzz_helo_id_enable")
    public boolean buzzHeloIDEnable = false;
    @SerializedName("buzz_helo_influence_enable")
    public boolean buzzHeloInfluenceEnable = false;
    @SerializedName("buzz_profile_recent_visits_enable")
    public boolean buzzProfileRecentVisitsEnable = false;
    @SerializedName("helo_tab_count_style")
    public boolean buzzNotificationTipStyle = false;
    @SerializedName("helo_publish_time_show_config")
    public boolean buzzPublishTimeEnable = false;
    @SerializedName("buzz_thumbnail_load")
    public boolean buzzThumbnailEnable = false;
    @SerializedName("video_share_dialog_whatsapp")
    public boolean enableOfVideoShareDialogWhatsapp = false;
    @SerializedName("share_whatsapp_card_for_video_and_multi_image")
    public boolean shareWhatsAppCardForVideoAndMultiImage = false;
    @SerializedName("ug_invite_friends")
    public boolean enableOfUgInvite = false;
    /**
     * One of the few primitive flags here that defaults to true: the photo viewer stays enabled
     * unless the server sends false.
     */
    @SerializedName("photo_viewer_enable")
    public boolean enableOfPhotoViewer = true;
    @SerializedName("ug_invite_friends_new_page_enable")
    public boolean inviteFriendsNewPageEnable = false;
    @SerializedName("buzz_feed_image_preload")
    public boolean feedImgPreloadEnable = false;
    @SerializedName("buzz_aggressive_image_preload")
    @Deprecated
    public int buzzAggressiveImagePreload = 0;
    @SerializedName("buzz_feed_fast_scroll_threshold")
    public int buzzFeedFastScrollThreshold = 0;
    @SerializedName("share_banner_cell_switcher")
    public boolean shareBannerCellSwitcher = false;
    /**
     * Null when the key is absent; an empty JSON array gives an empty list instead, so null and
     * empty mean different payloads.
     */
    @SerializedName("kol_recommend_language_list")
    public List<String> kolRecommendLanguageList = null;
    @SerializedName("show_follow_tab_badge")
    public boolean showFollowTabBadge = false;
    @SerializedName("apk_download_config")
    public BuzzModelConfig.ApkDownloadConfig apkDownloadSetting = null;
    @SerializedName("notification_pre_load_config")
    public BuzzModelConfig.NotificationPreLoadConfig preloadConfig = null;
    @SerializedName("buzz_topic_tab_settings")
    public BuzzModelConfig.TopicTabConfig mBuzzTopicTabConfig = null;
    @SerializedName("buzz_topic_hot_words_banner")
    public BuzzModelConfig.TopicTabBannerConfig mBuzzTopicBannerConfig = null;
    @SerializedName("ug_invite_friends_detail_config")
    public BuzzModelConfig.DialogDetailsConfig mBuzzUgInviteFriendsDetailsConfig = null;
    @SerializedName("share_dialog_title_config")
    public BuzzModelConfig.ShareDialogTitleConfig mBuzzShareDialogTitleConfig = null;
    @SerializedName("buzz_video_downloader_config")
    public BuzzModelConfig.VideoDownloaderConfig mBuzzVideoDownloaderConfig = null;
    @SerializedName("visit_referer_dialog_config")
    public BuzzModelConfig.VisitRefererDialogConfig mBuzzVisitRefererDialogConfig = null;
    @SerializedName("buzz_inviter_dialog_config")
    public BuzzModelConfig.InviterDialogConfig mBuzzInviterDialogConfig = null;
    @SerializedName("helo_double_click_dig_config")
    public BuzzModelConfig.DoubleClickDigConfig mBuzzDoubleClickDigConfig = null;
    @SerializedName("picture_load_event_config")
    public PictureLoadStatistics.EventSetting glideEventSetting = null;
    @SerializedName("buzz_invite_page_config")
    public Boolean buzzInvitePageBtnShow = false;
    @SerializedName("buzz_status_actionbar_style")
    public Boolean buzzStatusActionBarStyle = false;
    @SerializedName("buzz_immersive_localtest_config")
    public Boolean buzzImmersiveLocalTestEnable = false;
    /**
     * Boxed and initialized to true, so hot trends show by default and only an explicit false
     * turns them off.
     */
    @SerializedName("buzz_search_hot_trends_enable")
    public Boolean searchHotTrendEnableShow = true;
    @SerializedName("search_inviter_show")
    public Boolean mSearchInviterShow = false;
    @SerializedName("search_contact_entrance_show")
    public Boolean mSearchContactEntranceShow = false;
    @SerializedName("use_base_apk_enable")
    public Boolean useBaseApkEnable = false;
    @SerializedName("buzz_share_show_contacts")
    public Boolean mBuzzShareShowContacts = false;
    @SerializedName("buzz_cricket_tips")
    public Boolean mCricketTipsShow = false;
    @SerializedName("buzz_cricket_share_enable")
    public Boolean cricketShareEnable = false;
    @SerializedName("helo_is_show_nearby")
    public Boolean mIsShowNearby = false;
    @SerializedName("helo_is_show_nearby_language_list")
    public List<String> nearbyShowLanguageList = null;
    @SerializedName("enable_feedback_in_share_dialig")
    public boolean mEnableFeedbackInShareDialog = false;
    @SerializedName("enable_feed_exit_enter_logic")
    public boolean mEnableFeedExitEnterLogic = false;
    /**
     * Defaults to true, unlike most module switches in this block, so the cricket notification
     * module stays on unless the server sends false.
     */
    @SerializedName("cricket_notification_module_switch")
    public boolean mCricketNotificationModuleEnable = true;

    /**
     * The whole object is null when stories_tab_red_dot is absent. When it is present, Gson
     * creates it through its no-arg constructor, so each missing inner key keeps its default:
     * mEnable false, mFrequency 86400, mShowAfterLaunchDuration 180, mShowNumber 8.
     */
    public static class StoriesRedDotGuide {
        @SerializedName("enable")
        public boolean mEnable = false;
        @SerializedName("is_always_show")
        public boolean mIsAlwaysShow;
        /**
         * 86400 is 24 * 60 * 60, the same value StoriesFloatWindowGuide.mFrequency writes out as
         * an expression.
         */
        @SerializedName("frequency")
        public long mFrequency = 86400;

        @SerializedName("show_after_launch_duration")
        public int mShowAfterLaunchDuration = 180;
        @SerializedName("show_number")
        public int mShowNumber = 8;
    }

    /**
     * Defaults apply per key inside the object: duration 5, frequency 86400, three total times,
     * shown at launch time 3, and an empty URL list.
     */
    public static class StoriesFloatWindowGuide {
        @SerializedName("enable")
        public boolean mEnable = false;

        @SerializedName("duration")
        public long mDuration = 5;
        @SerializedName("frequency")
        public long mFrequency = 24 * 60 * 60;//1天
        @SerializedName("total_times")
        public int mTotalTimes = 3;
        /**
         * Starts as an empty ArrayList, so iterating mUrls needs no null check when image_urls is
         * omitted; a payload array replaces it with a new list.
         */
        @SerializedName("image_urls")
        public List<String> mUrls = new ArrayList<>();
        @SerializedName("content")
        public String mContent;
        @SerializedName("show_at_launch_time")
        public int mShowAtLaunchTime = 3;
    }

    /**
     * Guide for the me-tab tip. It is shown only when the server sends enable true, with a default
     * show trigger of 3 and no image URL unless one is given.
     */
    public static class UgcMeTabGuide {
        @SerializedName("enable")
        public boolean mUgcMeTabGuideEnable = false;
        @SerializedName("image_url")
        public String mUrl;
        @SerializedName("times")
        public int mShowUgcTipTimesTrigger = 3;


        /**
         * Prints the three fields one per line as "name = value", trigger first; a missing mUrl
         * prints as "null".
         */
        @Override
        public String toString() {
            return "mShowUgcTipTimesTrigger = " + mShowUgcTipTimesTrigger
                    + "\n" + "mUgcMeTabGuideEnable = " + mUgcMeTabGuideEnable
                    + "\n" + "mUrl = " + mUrl;
        }
    }

    /**
     * Holds the server's list of app shortcuts and converts it into platform ShortcutInfo objects.
     * enable is not checked here, so callers decide whether to call toShortcutInfos.
     */
    public static class ShortcutsConfig {
        @SerializedName("enable")
        public Boolean enable;

        @SerializedName("shortcuts")
        public List<ShortcutItem> shortcuts;

        /**
         * Emits exactly one list once every item's icon load has finished or failed. shortcuts
         * must be non-null, because both Observable.from and shortcuts.size() use it right away.
         * An empty shortcuts list still emits one empty list. Items whose icon fails to load are
         * left out, so 3 items with 1 failure give a list of 2.
         */
        public Observable<List<ShortcutInfo>> toShortcutInfos(final Context context) {
            // flatMap subscribes to every item's load at once and merges the results, so the order
            // of the output list follows the order in which loads finish, not the order of
            // shortcuts.
            return Observable.from(shortcuts).flatMap(new Func1<ShortcutItem, Observable<ShortcutInfo>>() {
                @Override
                public Observable<ShortcutInfo> call(ShortcutItem item) {
                    return item.buildShortcut(context);
                }
            }).reduce(new ArrayList<ShortcutInfo>(shortcuts.size()), new Func2<List<ShortcutInfo>, ShortcutInfo, List<ShortcutInfo>>() {
                @Override
                public List<ShortcutInfo> call(List<ShortcutInfo> list, ShortcutInfo info) {
                    // The accumulator changes the seed list in place and returns that same list,
                    // so the emitted list is the seed object itself.
                    list.add(info);
                    return list;
                }
            });
        }

        public static class ShortcutItem {

            @SerializedName("shortcut-id")
            public String shortcutId;

            @SerializedName("deeplink")
            public String deeplink;

            @SerializedName("text")
            public String text;

            @SerializedName("img_url")
            public String imgUrl;


            /**
             * Yields at most one ShortcutInfo: the icon bitmap is loaded from imgUrl, then wrapped
             * into a shortcut. Any failure, whether in the load or while building, becomes an
             * empty stream instead of an error, so toShortcutInfos never fails because of one bad
             * item. ShortcutInfo and its Builder belong to the platform's shortcut API, so this
             * needs a device that has that API.
             */
            public Observable<ShortcutInfo> buildShortcut(final Context context) {
                // Observable.create is cold: each subscription starts a new image load, so
                // subscribing twice loads the icon twice.
                return Observable.create(new Action1<Emitter<Bitmap>>() {
                    @Override
                    public void call(Emitter<Bitmap> emitter) {
                        loadIcon(emitter);
                    }

                    public void loadIcon(final Emitter<Bitmap> emitter) {
                        // Loads imgUrl as a Bitmap through the default image loader bound to the
                        // given context; the listener bridges the loader's callbacks into the
                        // emitter.
                        ImageLoaderServiceManager.getDefaultLoader().forContext(context).asBitmap().load(imgUrl).listener(new LoadListener<Bitmap>() {
                            @Override
                            public void onLoadFailed(boolean b, ImageRequest request) {
                                // A failed load goes down the error path with no exception object;
                                // the onErrorResumeNext at the end of the chain turns it into an
                                // empty stream, so this item is simply dropped.
                                emitter.onError(null);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, boolean b, ImageRequest request) {
                                // Exactly one bitmap is emitted, followed by completion, so the
                                // map below runs once per successful load.
                                emitter.onNext(resource);
                                emitter.onCompleted();
                            }
                        }).submit();
                    }
                }, Emitter.BackpressureMode.NONE).map(new Func1<Bitmap, ShortcutInfo>() {
                    @Override
                    public ShortcutInfo call(Bitmap bitmap) {
                        return toShortcutInfo(bitmap);
                    }

                    // Combines the loaded bitmap with this item's fields: the shortcutId as id,
                    // the text as the short label, and a VIEW intent on the parsed deeplink. The
                    // disabled message comes from the app string resource. A null deeplink or
                    // other failure here throws inside map and is caught by the onErrorResumeNext
                    // below.
                    public ShortcutInfo toShortcutInfo(Bitmap bitmap) {
                        return new ShortcutInfo.Builder(context, shortcutId)
                                .setShortLabel(text)
                                .setIcon(Icon.createWithBitmap(bitmap))
                                .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)))
                                .setDisabledMessage(context.getString(R.string.app_shortcuts_disabled_message))
                                .build();
                    }
                }).onErrorResumeNext(Observable.<ShortcutInfo>empty());
            }
        }
    }

    /**
     * Font preference with defaults "medium" and 16. Gson fills it from font_setting, and code can
     * overwrite it through setFont.
     */
    public static class FontSetting {
        @SerializedName("font_style")
        public String fontStyle = "medium";

        @SerializedName("font_size")
        public int fontSize = 16;

        /**
         * Parameters come in the order size then style, the reverse of the field declarations;
         * both are set together, and no checks are made, so a null style or a 0 size is stored as
         * given.
         */
        public void setFont(int size, String style) {
            this.fontStyle = style;
            this.fontSize = size;
        }
    }

    /**
     * Share text templates, one per key. Each stays null when its key is absent, so callers need a
     * fallback before using a template.
     */
    public static class ShareTemplates {

        @SerializedName("profile_share")
        public String profileShare;

        @SerializedName("profile_download_link")
        public String profileDownloadLink;

        @SerializedName("article_download_link")
        public String articleDownloadLink;

        @SerializedName("common_template")
        public String commonTemplate;

        @SerializedName("twitter")
        public String twitter;

        @SerializedName("facebook")
        public String facebook;

        @SerializedName("system")
        public String system;
    }

    /**
     * Every channel defaults to true, so a short link is used for a channel unless the server
     * sends false for that channel's key. The keys are bare channel names, such as "facebook",
     * while the fields carry an _enable suffix.
     */
    public static class ShareShortLinkConfig {

        @SerializedName("facebook")
        public Boolean fb_enable = true;

        @SerializedName("facebookstory")
        public Boolean fbstory_enable = true;

        @SerializedName("system")
        public Boolean system_enable = true;

        @SerializedName("twitter")
        public Boolean twitter_enable = true;

        @SerializedName("message")
        public Boolean message_enable = true;

        @SerializedName("whatsapp")
        public Boolean whatsapp_enable = true;

        @SerializedName("copy")
        public Boolean copy_enable = true;

        @SerializedName("fb_messenger")
        public Boolean fbmessenger_enable = true;

        @SerializedName("line")
        public Boolean line_enable = true;

        @SerializedName("kakao")
        public Boolean kakao_enable = true;

        @SerializedName("email")
        public Boolean email_enable = true;

        @SerializedName("band")
        public Boolean band_enable = true;
    }

    /**
     * Defaults differ per action: favourite defaults to true and follow to false when the keys are
     * omitted.
     */
    public static class SkipLoginConfig {
        @SerializedName("favourite")
        public Boolean favourate_enable = true;

        @SerializedName("follow")
        public Boolean follow_enable = false;
    }

    /**
     * All flags default to false and the logo name to an empty string, so direct sharing stays off
     * unless share_direct_guide turns it on.
     */
    public static class ShareDirectGuide {
        /**
         * 是否开启share模板出带水印直接分享~
         */
        @SerializedName("share_direct_with_pic_watermark_enable")
        public Boolean share_direct_with_pic_watermark_enable = false;

        /**
         * 是否开启直接分享
         * ~
         */
        @SerializedName("share_with_direct_way")
        public Boolean share_with_direct_way = false;

        /**
         * 是否对视频使用直接分享模式
         * ~
         */
        @SerializedName("share_video_direct")
        public Boolean share_video_direct = false;

        /**
         * Empty rather than null by default, so string building with it gives no "null" text.
         */
        @SerializedName("share_video_direct_logo_name")
        public String share_video_direct_logo_name = "";

        /**
         * 是否对gif使用直接分享模式
         */
        @SerializedName("share_gif_direct")
        public Boolean share_gif_direct = false;
    }

    /**
     * Every text field defaults to an empty string, so an omitted key adds nothing when
     * concatenated instead of the text "null". Only the prefix switch defaults to true.
     */
    public static class ShareWhatsappSuffix {
        /**
         * 分享文案内容
         */
        @SerializedName("share_whatsapp_suffix_text")
        public String share_whatsapp_suffix_text = "";
        /**
         * 自定义连接的分享文案
         */
        @SerializedName("share_whatsapp_one_link_only_suffix_text")
        public String share_whatsapp_one_link_only_suffix_text = "";
        /**
         * 分享后缀
         */
        @SerializedName("share_whatsapp_suffix_url")
        public String share_whatsapp_suffix_url = "";

        /**
         * share_whatsapp_prefix_text
         */
        @SerializedName("share_whatsapp_prefix_text")
        public String share_whatsapp_prefix_text = "";

        @SerializedName("share_whatsapp_enable_prefix")
        public Boolean share_whatsapp_prefix_enable = true;

        /**
         * 是不是使用水印
         */
        @SerializedName("share_whatsapp_enable_watermark")
        public Boolean share_whatsapp_watermark_enable = false;


        @SerializedName("share_whatsapp_onelink_prefix")
        public String share_whatsapp_onelink_prefix = "";

        @SerializedName("share_whatsapp_onelink_suffix")
        public String share_whatsapp_onelink_suffix = "";


        @SerializedName("share_whatsapp_onelink_url")
        public String share_whatsapp_onelink_url = "";

    }

    /**
     * Badge style strings per tab name; any tab whose key is missing stays null.
     */
    public static class TabBadgeStyle {
        @SerializedName("subscribe")
        public String subscribe;
        @SerializedName("stories")
        public String stories;
        @SerializedName("local")
        public String local;
        @SerializedName("gif")
        public String gif;
        @SerializedName("funny")
        public String funny;
        @SerializedName("me")
        public String me;
    }

    /**
     * Link strings for verification descriptions. The JSON keys differ from the field names (for
     * example superior_verify_link maps to mSuperLink), so searches must use the key names.
     */
    public static class VerifiedUserDescriptionLink {

        @SerializedName("punchline_creater_user")
        public String mCommentCreaterLink;

        @SerializedName("superior_verify_link")
        public String mSuperLink;

        @SerializedName("normal_verify_link")
        public String mNomalLink;
    }

    /**
     * All three fields are boxed, so each one is null when its key is absent, and must be checked
     * before unboxing.
     */
    public static class BottomTabRefreshTip {
        @SerializedName("enable")
        public Boolean enable;
        @SerializedName("duration")
        public Float duration;
        @SerializedName("load_more_times")
        public Integer loadMoreTimes;
    }

    /**
     * mUgcFeedGuideEnable has no initializer and reads false when absent, while the dismiss time
     * defaults to 8 and the show trigger to 3.
     */
    public static class UgcFeedGuide {
        @SerializedName("enable")
        public boolean mUgcFeedGuideEnable;
        @SerializedName("duration")
        public long mAutoDismissSeconds = 8;
        @SerializedName("times")
        public int mShowUgcTipTimesTrigger = 3;
        @SerializedName("tips")
        public String mTips;


        /**
         * Writes the four fields one per line as "name = value"; a missing mTips prints as "null".
         */
        @Override
        public String toString() {
            return "mUgcFeedGuideEnable = " + mUgcFeedGuideEnable
                    + "\n" + "mAutoDismissSeconds = " + mAutoDismissSeconds
                    + "\n" + "mShowUgcTipTimesTrigger = " + mShowUgcTipTimesTrigger
                    + "\n" + "mTips = " + mTips;
        }
    }

    public static class VideoTabTips {

        @SerializedName("switch")
        public Boolean enable;

        @SerializedName("duration")
        public Float duration;

        @SerializedName("text")
        public String text;

    }

    /**
     * Login popup settings; the boxed activeCount is null, not 0, when active_count is absent.
     */
    public static class LoginPopup {
        @SerializedName("style")
        public String style;
        @SerializedName("active_count")
        public Long activeCount;
        @SerializedName("alert_label")
        public String alertLabel;
    }

    /**
     * Both defaults contain placeholder tokens (#id# and #screen_name#) that are kept as literal
     * text; nothing in this class replaces them.
     */
    public static class TwitterShareConfig {
        @SerializedName("twitter_native_app_link")
        public String nativeLink = "twitter://status?status_id=#id#";

        @SerializedName("twitter_browser_link")
        public String browserLink = "https://twitter.com/#screen_name#/status/#id#";
    }

    /**
     * As a Set, repeated entries in the channels array collapse into one element; the set is null
     * when the key is absent.
     */
    public static class GeckoSetting {
        @SerializedName("enable")
        public Boolean enable;
        @SerializedName("channels")
        public Set<String> channels;
    }

    /**
     * Only mShowDiscoverTip has a default, false; the count and interval stay null unless sent.
     */
    public static class DiscoverTipSetting {
        @SerializedName("discover_tip_count")
        public Integer mDiscoverTipCount;
        @SerializedName("tip_show_interval")
        public Integer mTipInterval;
        @SerializedName("show_discover_tip")
        public Boolean mShowDiscoverTip = false;
    }

    /**
     * Two constructors: the no-arg one lets Gson create the object, and the two-argument one lets
     * code build an order directly. That one stores the given list references as they are, without
     * copying.
     */
    public static class LoginPlatformOrder {
        @SerializedName("major")
        public List<String> majorLoginPlatform;
        @SerializedName("minor")
        public List<String> minorLoginPlatform;

        public LoginPlatformOrder() {
        }

        public LoginPlatformOrder(List<String> majorLoginPlatform, List<String> minorLoginPlatform) {
            this.majorLoginPlatform = majorLoginPlatform;
            this.minorLoginPlatform = minorLoginPlatform;
        }
    }

    /**
     * Every field is a primitive that defaults to false or 0, so a partial native_escape_config
     * object turns off each feature whose key is missing.
     */
    public static class NativeEscapeConfig {
        @SerializedName("enable_preload")
        public boolean mIsPreload = false;

        @SerializedName("enable_transcode")
        public boolean mIsTransCode = false;

        @SerializedName("enable_check_net")
        public boolean mIsEnableCheckNet = false;

        @SerializedName("enable_net_4G")
        public boolean mIsEnableNet4G = false;

        @SerializedName("enable_net_wifi")
        public boolean mIsEnableNetWIFI = false;

        @SerializedName("enable_net_other")
        public boolean mIsEnableNetOther = false;

        @SerializedName("time_out_db_cache")
        public int mTimeOutDBCache = 0;

        @SerializedName("time_out_trans_code")
        public int mTimeOutTransCode = 0;

        @SerializedName("time_out_html_download")
        public int mTimeOutHtmlDownload = 0;

        @SerializedName("smart_type")
        public int mSmartType = 0;

        @SerializedName("smart_view_type")
        public int mSmartViewType = 0;
    }

    /**
     * enable is a primitive and reads false when absent, while mTabs stays null.
     */
    public static class ProfileTabsSetting {
        @SerializedName("enable")
        public boolean enable;

        @SerializedName("tabs")
        public List<TopTab> mTabs;
    }

    /**
     * Every field is boxed, so an absent key leaves null rather than 0 or false.
     */
    public static class PullToRefreshGuide {
        @SerializedName("enable")
        public Boolean enable;
        @SerializedName("animation_repeat_times")
        public Integer repeatTimes;
        @SerializedName("launch_times")
        public Integer launchTimes;
        @SerializedName("style")
        public Integer style;
    }

    /**
     * Both fields are boxed; launchTimes is null, not 0, when launch_times is missing.
     */
    public static class SubscriptionToFollowGuide {
        @SerializedName("enable")
        public Boolean enable;
        @SerializedName("launch_times")
        public Integer launchTimes;
    }

    /**
     * timeSpan defaults to 86400 in a Long, while count and probInPercent default to 0 as
     * primitives.
     */
    public static class ShareStrategy {
        //Interval
        @SerializedName("share_trigger_time_span_in_s")
        public Long timeSpan = 86400L;
        //Counter
        @SerializedName("share_trigger_count_threshold")
        public int count = 0;
        //Probability
        @SerializedName("share_trigger_prob_in_percent")
        public int probInPercent = 0;
    }

    /**
     * Both values are primitives with no initializer, so they read 0 when their keys are absent.
     */
    public static class ApkShareStrategy {
        @SerializedName("apk_share_enable_interval_count")
        public int count;

        @SerializedName("apk_share_enable_interval")
        public int interval;
    }

    /**
     * enable is a primitive and reads false when absent; mContent stays null.
     */
    public static class ReportCopyRight {
        @SerializedName("enable")
        public boolean mEnable;

        @SerializedName("content")
        public String mContent;

        /**
         * Produces a bracketed block such as "[", newline, "mEnable = true", newline, "Content =
         * text]", with the field label shortened to "Content".
         */
        @Override
        public String toString() {
            return "[\n" +
                    "mEnable = " + mEnable +
                    "\n" + "Content = " + mContent +
                    "]";
        }
    }

    /**
     * Banner settings, all of which are null when absent; showBanner must be checked before
     * unboxing.
     */
    public static class MeTabBanner {
        @SerializedName("show_banner")
        public Boolean showBanner;

        @SerializedName("image_url")
        public String imageUrl;

        @SerializedName("link_url")
        public String linkUrl;
    }

    /**
     * The field comment_reply_tip maps to the key article_comment_reply_tip, the only field here
     * whose name differs from its key.
     */
    public static class CommentTipsSetting {
        @SerializedName("top_comment_tip")
        public String top_comment_tip;
        @SerializedName("article_comment_tip")
        public String article_comment_tip;
        @SerializedName("bottom_bar_comment_tip")
        public String bottom_bar_comment_tip;
        @SerializedName("article_comment_reply_tip")
        public String comment_reply_tip;
    }

    /**
     * One refresh-hint entry per tab; enable and style are boxed and null when missing.
     */
    public static class RefreshHintAnimation {
        @SerializedName("tab")
        public String tab;
        @SerializedName("enable")
        public Boolean enable;
        @SerializedName("style")
        public Integer style;

        /**
         * Returns an empty ArrayList for null or empty input without calling Gson; otherwise Gson
         * parses the text as a JSON array of entries. Malformed text makes Gson throw, and nothing
         * here catches it.
         */
        public static List<RefreshHintAnimation> parseList(Gson gson, String string) {
            List<RefreshHintAnimation> list = new ArrayList<>();
            if (!TextUtils.isEmpty(string)) {
                // The anonymous TypeToken subclass captures the full List<RefreshHintAnimation>
                // type. A plain List.class would lose the element type to erasure and yield
                // generic maps instead of RefreshHintAnimation objects.
                list = gson.fromJson(string, new TypeToken<List<RefreshHintAnimation>>() {
                }.getType());
            }
            return list;
        }
    }

    /**
     * Holds the list of URL rules for HTTP events; it is null when url_rules is absent.
     */
    public static class HttpEventConfig {
        @SerializedName("url_rules")
        public List<AppLog.UrlRule> urlRules;
    }

    /**
     * Describes an extra bottom tab. enable is stored but not consulted by isTabValid, so callers
     * must check both.
     */
    public static class BottomTabConfig {

        @SerializedName("enable")
        public boolean enable;
        @SerializedName("style")
        public int style;
        @SerializedName("position")
        public int position;
        @SerializedName("tab_name")
        public String tabName;
        @SerializedName("tab_icon")
        public String tabIcon;
        @SerializedName("tab_url")
        public String tabUrl;

        /**
         * True only when position is above 0, style is exactly 0 or 1, and both tabIcon and tabUrl
         * are non-empty; tabName may be missing. For example, position 2, style 1 and a non-empty
         * icon and url give true, while position 0 or style 2 gives false.
         */
        public boolean isTabValid() {
            return position > 0
                    && (style == 0 || style == 1)
                    && !TextUtils.isEmpty(tabIcon)
                    && !TextUtils.isEmpty(tabUrl);
        }
    }
}

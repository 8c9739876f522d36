/*
 * Declares a singleton of typed configuration holders. Each holder is built from a string key and
 * a default value. Scalar holders cover Int, Long, Float, Boolean and debug strings. Structured
 * holders are read through Gson: each passes a TypeProvider whose anonymous TypeToken keeps the
 * full generic type, and the target class names its JSON fields with @SerializedName and gives
 * field defaults. The object also answers the ObservableHolder hooks for preference name and
 * migration, and offers writeBulk, which hands a lambda one Editor, and writeBulkFlag, which
 * writes the private isEnabled flag through an Editor the caller supplies.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.ss.android.buzz.app.ApplicationContextHolder
import com.ss.android.buzz.feed.component.interactionbar.helper.WhatsAppAnimationHelper
import com.ss.android.buzz.publish.dynamicfeature.UGCVEEntryManager
import com.ss.android.framework.AppContextHolder
import com.ss.android.framework.sharedpref.ObservableHolder

/**
 * Kotlin runs every property initializer below, in declaration order, when the object is first
 * touched. bannerShowConfig is the exception, because it waits for its own first access.
 */
object BuzzModelConfig : ObservableHolder() {
    /**
     * Fully qualified class name of this object, computed once during object initialization.
     */
    private val className = BuzzModelConfig::class.java.name

    /**
     * The first argument is the key and the second the default, here 1. Renaming the Kotlin
     * property leaves the key untouched, but editing the string changes which value is addressed.
     */
    private val buzzFeedDataEngineSwitcher = SharePrefInt("buzz_feed_data_engine_switcher", 1)

    private val launchWhenFirstLaunch = SharePrefBoolean("launch_when_first_launch", false)

    /**
     * Structured holder whose arguments are the key, a freshly built default instance and a
     * TypeProvider that supplies the exact type Gson deserializes into.
     */
    val apkDownloadConfig = ObservableValue(
        "apk_download_config", ApkDownloadConfig(),
        object : TypeProvider<ApkDownloadConfig>() {
            // The anonymous TypeToken subclass is what preserves the type argument at runtime
            // despite erasure. Every structured holder below repeats this pattern with its own
            // type.
            override fun getTypeToken(): TypeToken<ApkDownloadConfig> = object : TypeToken<ApkDownloadConfig>() {}
        }
    )
    class ApkDownloadConfig {
        @SerializedName("enable")
        val enable: Boolean? = true

        @SerializedName("apk_url")
        private val apkUrl: String? = null

        @SerializedName("apk_version")
        private val apkVersion: Int? = null
    }

    /**
     * Private flag with default true. Within this object it is written only through writeBulkFlag.
     */
    private val isEnabled = SharePrefBoolean("is_enabled", true)

    /**
     * The TypeToken below spells out both type arguments, so Gson reads the entries as a HashMap
     * of String to String rather than as untyped values.
     */
    private var feedTopTimes = ObservableValue<HashMap<String, String>>("feed_top_times",
        HashMap(),
        object : TypeProvider<HashMap<String, String>>() {
            override fun getTypeToken(): TypeToken<HashMap<String, String>> = object : TypeToken<HashMap<String, String>>() {}
        }
    )

    /**
     * Both the default instance and the declared type come from a nested class of an imported
     * helper, so that class alone defines the JSON shape this holder accepts.
     */
    val whatsAppIconAnimationStrategy = ObservableValue<WhatsAppAnimationHelper.WhatsAppAnimationSetting>(
        "whats_app_icon_animation_strategy",
        WhatsAppAnimationHelper.WhatsAppAnimationSetting(),
        object : TypeProvider<WhatsAppAnimationHelper.WhatsAppAnimationSetting>() {
            override fun getTypeToken(): TypeToken<WhatsAppAnimationHelper.WhatsAppAnimationSetting> =
                object : TypeToken<WhatsAppAnimationHelper.WhatsAppAnimationSetting>() {}
        }
    )

    val useRandomColorPlaceHolder = SharePrefInt("use_random_color_place_holder", 0)

    val heloUgcVeEntry = ObservableValue<UGCVEEntryManager.UGCVEEntry>("helo_ugc_ve_entry",
        UGCVEEntryManager.UGCVEEntry(),
        object : TypeProvider<UGCVEEntryManager.UGCVEEntry>() {
            override fun getTypeToken(): TypeToken<UGCVEEntryManager.UGCVEEntry> = object : TypeToken<UGCVEEntryManager.UGCVEEntry>() {}
        }
    )

    /**
     * Float holder with default 0.5f. Nothing at this point bounds the stored value to any range.
     */
    val impressionMinVisibilityPercent = SharePrefFloat("impression_min_visibility_percent", 0.5f)

    /**
     * With var and private set, code outside the object cannot swap in another holder, yet it can
     * still call whatever the holder itself exposes. The same holds for the three vars below and
     * for heloIsShowNearby and keyLanguageStyle.
     */
    var ugInviteFriends = SharePrefBoolean("ug_invite_friends", true)
        private set

    var photoViewerEnable = SharePrefBoolean("photo_viewer_enable", true)
        private set

    var ugcExternalToggle = SharePrefBoolean("ugc_external_toggle", false)
        private set

    var authIntroductionUrlToggle = SharePrefBoolean("auth_introduction_url_toggle", false)
        private set

    private val lastUgcToastTime = SharePrefLong("last_ugc_toast_time", 0L)

    private val lastUgcShowCount = SharePrefInt("last_ugc_show_count", 0)

    /**
     * The key is not a literal. It is the string form of AppContextHolder.prefKey, read once when
     * this object initializes, so this holder's key follows that value; a null there would become
     * the text null through the template.
     */
    private val computedKeyToggle = SharePrefBoolean("${AppContextHolder.prefKey}", true)

    private val shouldShowUgDialog = SharePrefBoolean("should_show_ug_dialog", true)

    val contactMaxSelect = SharePrefInt("contact_max_select", 10)

    val inviteRedTipsInterval = SharePrefInt("invite_red_tips_interval", 24)

    val buzzFeedImagePreload = SharePrefBoolean("buzz_feed_image_preload", false)

    val buzzAggressiveImagePreload = SharePrefInt("buzz_aggressive_image_preload", 0)

    val shareDialogActionIconVisibility = SharePrefBoolean("share_dialog_action_icon_visibility", false)

    val buzzFeedFastScrollThreshold = SharePrefInt("buzz_feed_fast_scroll_threshold", 0)

    val uploadContactsEnable = SharePrefBoolean("upload_contacts_enable", false)

    private val whatsappRedTipsLastShowTime = SharePrefLong("whatsapp_red_tips_last_show_time", 0L)

    val lastUploadContactsTime = SharePrefLong("last_upload_contacts_time", 0L)

    val lastGetApkInfoTime = SharePrefLong("last_get_apk_info_time", 0L)

    /**
     * DebugSettingValue takes a key and a String default, like the scalar holders.
     */
    val keyLatestApkUrl = DebugSettingValue("key_latest_apk_url", "")

    val lastGetApkInfoUrl = DebugSettingValue("last_get_apk_info_url", "")

    private val searchInContactDotHasShow = SharePrefBoolean("search_in_contact_dot_has_show", false)

    val buzzSearchHotTrendsEnable = SharePrefBoolean("buzz_search_hot_trends_enable", true)

    val searchInviterShow = SharePrefBoolean("search_inviter_show", false)

    private val searchInviterHasShow = SharePrefBoolean("search_inviter_has_show", false)

    private val searchInviterStartTime = SharePrefLong("search_inviter_start_time", 0)

    val searchContactEntranceShow = SharePrefBoolean("search_contact_entrance_show", false)

    val buzzShareShowContacts = SharePrefBoolean("buzz_share_show_contacts", false)

    /**
     * Passes null as the default, so this holder's default parameter accepts a nullable String.
     * The holder on the next line does the same.
     */
    val apkShareIconUrl = DebugSettingValue("apk_share_icon_url", null)

    val whatsAppApkShareIconUrl = DebugSettingValue("whats_app_apk_share_icon_url", null)

    val buzzCricketTips = SharePrefBoolean("buzz_cricket_tips", false)

    val buzzCricketShareEnable = SharePrefBoolean("buzz_cricket_share_enable", false)

    private val buzzOnelinkCricketOpenUrl = DebugSettingValue("buzz_onelink_cricket_open_url", "")

    private val buzzDownloadClickCount = SharePrefInt("buzz_download_click_count", 0)

    val enableFeedbackInShareDialog = SharePrefBoolean("enable_feedback_in_share_dialig", false)

    val enableFeedExitEnterLogic = SharePrefBoolean("enable_feed_exit_enter_logic", false)

    val cricketNotificationModuleSwitch = SharePrefBoolean("cricket_notification_module_switch", true)

    val buzzToadyShareTimes = SharePrefInt("buzz_toady_share_times", 0)

    val buzzPreApkShareTime = SharePrefLong("buzz_pre_apk_share_time", 0)

    val buzzPreShareTime = SharePrefLong("buzz_pre_share_time", 0)

    private val buzzLoadFutureTime = SharePrefLong("buzz_load_future_time", 0)

    /**
     * Structured holder for NotificationPreLoadConfig, following the same key, default and
     * TypeToken pattern.
     */
    val buzzNotificationPreLoadConfig = ObservableValue<NotificationPreLoadConfig>(
        "buzz_notification_pre_load_config", NotificationPreLoadConfig(),
        object : TypeProvider<NotificationPreLoadConfig>() {
            override fun getTypeToken(): TypeToken<NotificationPreLoadConfig> = object : TypeToken<NotificationPreLoadConfig>() {}
        }
    )
    /**
     * enable is a non-null Boolean, so an explicit JSON null leaves its false default in place.
     * The interval fields are nullable Int, so an explicit JSON null replaces their 0 default with
     * null.
     */
    class NotificationPreLoadConfig {
        @SerializedName("enable")
        private val enable: Boolean = false

        @SerializedName("request_future_interval_hour")
        private val requestFutureIntervalHour: Int? = 0

        @SerializedName("request_live_card_interval_second")
        private val requestLiveCardIntervalSecond: Int? = 0

        @SerializedName("notification_show_pre_hour")
        private val notificationShowPreHour: Int? = 0

        @SerializedName("notification_dismiss_hour")
        private val notificationDismissHour: Int? = 0

    }

    val useBaseApkEnable = SharePrefBoolean("use_base_apk_enable", false)

    val ugcHoliFabHoliMarker = SharePrefBoolean("ugc_holi_fab_holi_marker", false)

    val ugcVeLplMarker = SharePrefBoolean("ugc_ve_lpl_marker", false)

    /**
     * Structured holder whose default is CardPrefetchConfig built with its constructor defaults.
     */
    val buzzFeedCardPrefetch = ObservableValue<CardPrefetchConfig>(
        "buzz_feed_card_prefetch", CardPrefetchConfig(),
        object : TypeProvider<CardPrefetchConfig>() {
            override fun getTypeToken(): TypeToken<CardPrefetchConfig> = object : TypeToken<CardPrefetchConfig>() {}
        }
    )
    /**
     * Because both constructor parameters have defaults, Kotlin also emits a no-argument
     * constructor. That lets Gson keep enable false and prefetchNum 2 for missing keys. Note that
     * the JSON key prefetch_count differs from the property name.
     */
    class CardPrefetchConfig(
        @SerializedName("enable") private val enable: Boolean = false,
        @SerializedName("prefetch_count") private val prefetchNum: Int = 2
    )

    /**
     * This holder and buzzActionUpdateConfig share the UpdateConfig type under different keys.
     * Each has its own default instance, so a value read into one never appears in the other.
     */
    val buzzUpdateConfig = ObservableValue<UpdateConfig>("buzz_update_config", UpdateConfig(),
        object : TypeProvider<UpdateConfig>() {
            override fun getTypeToken(): TypeToken<UpdateConfig> = object : TypeToken<UpdateConfig>() {}
        }
    )

    /**
     * Same type as buzzUpdateConfig, but a separate key and a separate default object.
     */
    val buzzActionUpdateConfig = ObservableValue<UpdateConfig>("buzz_action_update_config",
        UpdateConfig(), object : TypeProvider<UpdateConfig>() {
            override fun getTypeToken(): TypeToken<UpdateConfig> = object : TypeToken<UpdateConfig>() {}
        }
    )

    /**
     * update_type defaults to 1 and every other non-null number to 0. The String and List fields
     * stay null when their keys are absent.
     */
    class UpdateConfig {
        @SerializedName("enable")
        private val enable: Boolean = false

        @SerializedName("update_version_code")
        private val versionCode: Int = 0

        @SerializedName("force_update_version")
        private val forceUpdateVersion: List<Int>? = null

        @SerializedName("register_time")
        private val registerTime: String? = null

        @SerializedName("show_interval")
        private val showInterval: Int = 0

        @SerializedName("total_count")
        private val totalCount: Int = 0

        @SerializedName("update_title")
        private val updateTitle: String? = null

        @SerializedName("update_btn_desc")
        private val updateButtonDesc: String? = null

        @SerializedName("cancel_btn_desc")
        private val cancelBtnDesc: String? = null

        @SerializedName("update_desc")
        private val updateDescription: String? = null

        @SerializedName("background_url")
        private val backgroundUrl: String? = null

        @SerializedName("update_type")
        private val updateType: Int = 1
    }

    val topicTabConfig = ObservableValue(
        "topic_tab_config", TopicTabConfig(),
        object : TypeProvider<TopicTabConfig>() {
            override fun getTypeToken(): TypeToken<TopicTabConfig> = object : TypeToken<TopicTabConfig>() {}
        }
    )

    /**
     * Property names mirror the JSON keys except hot_words_show_count, which is read from
     * hot_words_count. The two counts default to 5 and 10.
     */
    class TopicTabConfig {
        @SerializedName("show_hot_words") private val show_hot_words: Boolean? = false

        @SerializedName("show_hot_trends") private val show_hot_trends: Boolean? = false

        @SerializedName("hot_words_count") private val hot_words_show_count: Int? = 5

        @SerializedName("hot_words_change_interval") private val hot_words_change_interval: Int? =
            10

    }

    val topicTabBannerConfig =
        ObservableValue("topic_tab_banner_config", TopicTabBannerConfig(),
                        object : TypeProvider<TopicTabBannerConfig>() {
                            override fun getTypeToken(): TypeToken<TopicTabBannerConfig> = object : TypeToken<TopicTabBannerConfig>() {}
                        }
        )

    /**
     * All three fields are nullable. Only the showBanner default is false; both URL fields start
     * as null.
     */
    class TopicTabBannerConfig {
        @SerializedName("show_banner") private val showBanner: Boolean? = false

        @SerializedName("topic_square_banner_url") private val bannerUrl: String? = null

        @SerializedName("hot_words_details_banner_url") private val detailsBannerUrl: String? = null

    }

    val heloPreinstallConfig = ObservableValue("helo_preinstall_config", BadgeConfig(),
                                               object : TypeProvider<BadgeConfig>() {
                                                   override fun getTypeToken(): TypeToken<BadgeConfig> = object : TypeToken<BadgeConfig>() {}
                                               }
    )
    /**
     * The single field is a nullable Int that is null both by default and when the key is missing,
     * so every reader has to handle null.
     */
    class BadgeConfig {
        @SerializedName("badge_version") val badgeVersion: Int? = null
    }

    val ugDialogDetailsConfig = ObservableValue(
            "ug_dialog_details_config", DialogDetailsConfig(),
            object : TypeProvider<DialogDetailsConfig>() {
                override fun getTypeToken(): TypeToken<DialogDetailsConfig> = object : TypeToken<DialogDetailsConfig>() {}
            }
    )
    /**
     * style defaults to -1 and the two limits to 0. Two JSON names differ from the properties:
     * limit_start_count feeds limitCount and interval_duration feeds intervalTime.
     */
    class DialogDetailsConfig {
        @SerializedName("style") private val style: Int? = -1

        @SerializedName("limit_start_count") private val limitCount: Int = 0

        @SerializedName("interval_duration") private val intervalTime: Int = 0

        @SerializedName("invite_title_text") private val inviteTitle: String? = null

        @SerializedName("invite_btn_text") private val inviteText: String? = null

        @SerializedName("invite_content_text") private val inviteContent: String? = null

    }

    val ugShareDialogTitleConfig = ObservableValue("ug_share_dialog_title_config",
                                                   ShareDialogTitleConfig(),
                                                   object : TypeProvider<ShareDialogTitleConfig>() {
                                                       override fun getTypeToken(): TypeToken<ShareDialogTitleConfig> = object : TypeToken<ShareDialogTitleConfig>() {}
                                                   }
    )
    /**
     * Both fields are public. inviteFriendsEnable is nullable with a default of false, so an
     * explicit JSON null leaves it null.
     */
    class ShareDialogTitleConfig {
        @SerializedName("invite_friend_text") val inviteText: String? = null

        @SerializedName("invite_friend_enable") val inviteFriendsEnable: Boolean? = false
    }


    val buzzVideoDownloaderConfig = ObservableValue(
        "buzz_video_downloader_config", VideoDownloaderConfig(),
        object : TypeProvider<VideoDownloaderConfig>() {
            override fun getTypeToken(): TypeToken<VideoDownloaderConfig> = object : TypeToken<VideoDownloaderConfig>() {}
        }
    )
    /**
     * enableVideoDownloader is public and defaults to true. chunkCount (default 1) and retryCount
     * (default 5) are private.
     */
    class VideoDownloaderConfig {
        @SerializedName("enable_video_downloader") val enableVideoDownloader: Boolean = true

        @SerializedName("chunk_count") private val chunkCount: Int = 1

        @SerializedName("retry_count") private val retryCount: Int = 5

    }

    val buzzVisitRefererDialogConfig = ObservableValue(
        "buzz_visit_referer_dialog_config", VisitRefererDialogConfig(),
        object : TypeProvider<VisitRefererDialogConfig>() {
            override fun getTypeToken(): TypeToken<VisitRefererDialogConfig> = object : TypeToken<VisitRefererDialogConfig>() {}
        }
    )
    class VisitRefererDialogConfig {
        @SerializedName("visit_referer_text") private val visitRefererText: String? = null

        @SerializedName("visit_referer_enable") private val visitRefererEnable: Boolean? = false
    }

    val buzzInviterDialogConfig = ObservableValue(
        "buzz_inviter_dialog_config", InviterDialogConfig(),
        object : TypeProvider<InviterDialogConfig>() {
            override fun getTypeToken(): TypeToken<InviterDialogConfig> = object : TypeToken<InviterDialogConfig>() {}
        }
    )
    /**
     * afterTime is a Long, so a JSON number beyond Int range still fits.
     */
    class InviterDialogConfig {
        @SerializedName("enable_inviter_dialog") private val enableInviterDialog: Boolean? = false

        @SerializedName("after_time") private val afterTime: Long? = 0L
    }

    val heloDoubleClickDigConfig = ObservableValue(
        "helo_double_click_dig_config", DoubleClickDigConfig(),
        object : TypeProvider<DoubleClickDigConfig>() {
            override fun getTypeToken(): TypeToken<DoubleClickDigConfig> = object : TypeToken<DoubleClickDigConfig>() {}
        }
    )
    /**
     * Two non-null Booleans, each defaulting to false when its key is missing.
     */
    class DoubleClickDigConfig {
        @SerializedName("enable_double_click") private val enableDoubleClick: Boolean = false
        @SerializedName("should_use_heart") private val shouldUseHeart: Boolean = false
    }

    val heloLuckyDrawConfig = ObservableValue("lucky_draw_config", LuckyDrawConfig(),
                                              object : TypeProvider<LuckyDrawConfig>() {
                                                  override fun getTypeToken(): TypeToken<LuckyDrawConfig> = object : TypeToken<LuckyDrawConfig>() {}
                                              }
    )
    /**
     * Most fields are nullable with null defaults, so a missing key stays null. clickActionType
     * and openUrl are the non-null exceptions, with defaults 0 and a String literal.
     */
    class LuckyDrawConfig {
        @SerializedName("lucky_draw_open") private val luckyDrawOpen: Boolean? = null

        @SerializedName("lucky_draw_fragment_type") private val luckyDrawFragmentType: Int? =
            null

        @SerializedName("lucky_draw_count") private val luckyDrawCount: Int? = null

        @SerializedName("lucky_draw_prize_type") private val luckyDrawPrizeType: Int? = null

        @SerializedName("lucky_draw_prize_name") private val luckyDrawPrizeName: String? = null

        @SerializedName("lucky_draw_banner_pic_url") private val luckyDrawBannerPicUrl: String? =
            null

        @SerializedName("click_action_type") private val clickActionType: Int = 0

        @SerializedName("open_url") private val openUrl: String = ""

        @SerializedName("lucky_draw_share_string") private val luckyDrawShareString: String? =
            null
    }

    val heloCricketConfig =
        ObservableValue("helo_cricket_config", CricketConfig(),
                        object : TypeProvider<CricketConfig>() {
                            override fun getTypeToken(): TypeToken<CricketConfig> = object : TypeToken<CricketConfig>() {}
                        }
        )

    /**
     * enableCricket defaults to true while every other field starts as null. The two interval
     * fields are Long rather than Int.
     */
    class CricketConfig {

        @SerializedName("enable_cricket") private val enableCricket: Boolean? = true

        @SerializedName("cricket_chat_pool_count") private val cricketChatPoolCount: Int? = null

        @SerializedName("cricket_chat_request_count") private val cricketChatRequestCount: Int? =
            null

        @SerializedName("cricket_chat_show_interval") private val cricketChatShowInterval: Long? =
            null

        @SerializedName("cricket_chat_show_count") private val cricketChatShowCount: Int? = null

        @SerializedName("cricket_main_topicid") private val cricketMainTopicId: String? = null

        @SerializedName("cricket_detail_updateinterval") private val cricketDetailUpdateInterval: Long? =
            null

    }

    val ugcTopicTipConfig =
        ObservableValue("ugc_topic_tip_config", TopicTipConfig(),
                        object : TypeProvider<TopicTipConfig>() {
                            override fun getTypeToken(): TypeToken<TopicTipConfig> = object : TypeToken<TopicTipConfig>() {}
                        }
        )
    /**
     * showAfter is read from show_after_count with default 3, and isMustShow is read from
     * must_show.
     */
    class TopicTipConfig {
        @SerializedName("is_open") private val isOpen: Boolean = false

        @SerializedName("show_after_count") private val showAfter: Int = 3

        @SerializedName("must_show") private val isMustShow: Boolean = false

    }

    val heloLuckyDrawShowConfig = ObservableValue("helo_lucky_draw_show_config",
                                                  LuckyDrawShowConfig(),
                                                  object : TypeProvider<LuckyDrawShowConfig>() {
                                                      override fun getTypeToken(): TypeToken<LuckyDrawShowConfig> = object : TypeToken<LuckyDrawShowConfig>() {}
                                                  }
    )
    /**
     * The JSON names how_lang_to_show and how_many_to_show must be matched exactly as spelled.
     * They map to hours (default 12) and count (default 1).
     */
    class LuckyDrawShowConfig {
        @SerializedName("is_new_user") private val isNewUser: Boolean? = true

        @SerializedName("how_lang_to_show") private val hours: Int? = 12

        @SerializedName("how_many_to_show") private val count: Int? = 1

    }

    val buzzOneKeyFollowAlertConfig = ObservableValue(
        "buzz_one_key_follow_alert_config",
        OneKeyFollowAlertConfig(),
        object : TypeProvider<OneKeyFollowAlertConfig>() {
            override fun getTypeToken(): TypeToken<OneKeyFollowAlertConfig> = object : TypeToken<OneKeyFollowAlertConfig>() {}
        }
    )
    /**
     * afterLaunch, maxShowCount and afterDayCount default to 0, while defaultCheck starts as null.
     */
    class OneKeyFollowAlertConfig {
        @SerializedName("default_check") private val defaultCheck: Boolean? = null

        @SerializedName("after_launch") private val afterLaunch: Int? = 0

        @SerializedName("max_count") private val maxShowCount: Int? = 0

        @SerializedName("after_day_count") private val afterDayCount: Int? = 0

    }

    val buzzSilentLoginConfig = ObservableValue("buzz_silent_login_config", SilentLoginConfig(),
                                                object : TypeProvider<SilentLoginConfig>() {
                                                    override fun getTypeToken(): TypeToken<SilentLoginConfig> = object : TypeToken<SilentLoginConfig>() {}
                                                }
    )
    /**
     * afterTime is a non-null Long, so JSON null leaves its 0 default unchanged.
     */
    class SilentLoginConfig {
        @SerializedName("enable_silent_login") private val enableSilentLogin: Boolean? = false

        @SerializedName("test_token") private val testToken: String? = ""

        @SerializedName("after_time") private val afterTime: Long = 0L
    }

    val requestLocationPermissionConfig = ObservableValue(
        "request_location_permission_config", RequestLocationPermissionConfig(),
        object : TypeProvider<RequestLocationPermissionConfig>() {
            override fun getTypeToken(): TypeToken<RequestLocationPermissionConfig> = object : TypeToken<RequestLocationPermissionConfig>() {}
        }
    )
    /**
     * Only enableRequestUgc and daysWhenUgc are readable from outside. The day counts default to
     * 5, 3, 3 and 3.
     */
    class RequestLocationPermissionConfig {
        @SerializedName("enable_request_launch") private val enableRequestLaunch: Boolean = false

        @SerializedName("days_when_launch") private val daysWhenLaunch: Int = 5

        @SerializedName("days_when_nearby") private val daysWhenNearby: Int = 3

        @SerializedName("enable_request_ugc") val enableRequestUgc: Boolean = false

        @SerializedName("days_when_ugc") val daysWhenUgc: Int = 3

        @SerializedName("explain_after_time") private val explainAfterTime: Int = 3
    }

    val buzzMainTitleIconConfig = ObservableValue(
        "buzz_main_title_icon_config", MainTitleIconConfig(),
        object : TypeProvider<MainTitleIconConfig>() {
            override fun getTypeToken(): TypeToken<MainTitleIconConfig> = object : TypeToken<MainTitleIconConfig>() {}
        }
    )

    class MainTitleIconConfig {
        @SerializedName("use_default") private val useDefault: Boolean? = false

        @SerializedName("default_url") private val defaultUrl: String? = null

        @SerializedName("show_icon") private val showIcon: Boolean? = false
    }

    val buzzVideoCardImprConfig = ObservableValue(
        "buzz_video_card_impr_config", VideoCardImprConfig(),
        object : TypeProvider<VideoCardImprConfig>() {
            override fun getTypeToken(): TypeToken<VideoCardImprConfig> = object : TypeToken<VideoCardImprConfig>() {}
        }
    )

    /**
     * The JSON keys here are camelCase and must match minValidDuration and minViewablityDuration
     * exactly as spelled.
     */
    class VideoCardImprConfig {
        @SerializedName("percent") private val percent: Float? = 0f

        @SerializedName("minValidDuration") private val minValidDuration: Long? = 0

        @SerializedName("minViewablityDuration") private val minViewablityDuration: Long? = 0

    }

    val buzzCommentRepostConfig = ObservableValue(
        "buzz_comment_repost_config", CommentRepostConfig(),
        object : TypeProvider<CommentRepostConfig>() {
            override fun getTypeToken(): TypeToken<CommentRepostConfig> = object : TypeToken<CommentRepostConfig>() {}
        }
    )

    /**
     * comment_with_repost is read into commentWithRepsot. Both fields stay null when their keys
     * are absent.
     */
    class CommentRepostConfig {
        @SerializedName("comment_with_repost") private val commentWithRepsot: Int? = null

        @SerializedName("repost_with_comment") private val repostWithComment: Int? = null
    }

    val cricketDialogConfig = ObservableValue(
        "cricket_dialog_config", CricketDialogConfig(),
        object : TypeProvider<CricketDialogConfig>() {
            override fun getTypeToken(): TypeToken<CricketDialogConfig> = object : TypeToken<CricketDialogConfig>() {}
        }
    )

    /**
     * interval and totalCount default to 0 and enable defaults to false, all nullable.
     */
    class CricketDialogConfig {
        @SerializedName("interval") private val interval: Int? = 0

        @SerializedName("total_count") private val totalCount: Int? = 0

        @SerializedName("enable") private val enable: Boolean? = false
    }

    val multiShareStrategy = ObservableValue(
        "multi_share_strategy", MultiShareStrategy(),
        object : TypeProvider<MultiShareStrategy>() {
            override fun getTypeToken(): TypeToken<MultiShareStrategy> = object : TypeToken<MultiShareStrategy>() {}
        }
    )

    /**
     * shareType and shareTextContent are private; the other five fields are public. The numeric
     * fields without a key keep -1, namely minShareTimes, minApkShareInterval and shareStrategy.
     */
    class MultiShareStrategy {
        @SerializedName("share_group") private val shareType: List<Int>? = null
        @SerializedName("skip_preview") val skipPreview: Boolean = false
        @SerializedName("wifi_restrict") val wifiRestrict: Boolean = false
        @SerializedName("min_share_times") val minShareTimes: Int = -1
        @SerializedName("min_apk_share_interval") val minApkShareInterval: Long = -1
        @SerializedName("share_strategy") val shareStrategy: Int? = -1
        @SerializedName("share_text_context") private val shareTextContent: String? = null

        // Fills the template read from share_text_context. Each {landingPage} and each {appStore}
        // is replaced when its argument is non-null and left as literal text otherwise. For
        // example, template "Try {landingPage} or {appStore}" with landingPage "L" and appStore
        // null returns "Try L or {appStore}". With no template stored, the result is null whatever
        // the arguments are.
        fun buildShareText(landingPage: String?, appStore: String?): String? {
            // The null check smart-casts the private val, so the chain runs on a non-null String.
            // replace returns a new string each time, so the stored template is never modified.
            return if (shareTextContent != null) shareTextContent
                            .let { if (landingPage != null) it.replace("{landingPage}", landingPage) else it }
                            .let { if (appStore != null) it.replace("{appStore}", appStore) else it }
            else null
        }

        companion object
    }

    val heloNewNotification = SharePrefBoolean("helo_new_notification", false)

    val buzzSearchGeneral = SharePrefBoolean("buzz_search_general", false)

    val buzzSearchUserTabPosition = SharePrefInt("buzz_search_user_tab_position", 0)

    val buzzSugSearchTime = SharePrefInt("buzz_sug_search_time", 200)

    val buzzVerifyButtonEnable = SharePrefBoolean("buzz_verify_button_enable", false)

    val buzzHeloIdEnable = SharePrefBoolean("buzz_helo_id_enable", false)

    val buzzHeloInfluenceEnable = SharePrefBoolean("buzz_helo_influence_enable", false)

    val buzzProfileRecentVisitsEnable = SharePrefBoolean("buzz_profile_recent_visits_enable", true)

    val heloTabCountStyle = SharePrefBoolean("helo_tab_count_style", true)

    /**
     * The default is a raw triple-quoted string, so its backslashes reach the regex engine exactly
     * as written, without Kotlin escaping. The leading (?i) makes matching case-insensitive.
     */
    val heloUgcLinkDetectRule = DebugSettingValue("helo_ugc_link_detect_rule", """(?i)(http|https)://[\w\-_]+(\.[\w\-_]+)+([\w\-.,@?^=%&/~+#]*[\w\-@?^=%&/~+#])\ """)

    val buzzThumbnailLoad = SharePrefBoolean("buzz_thumbnail_load", false)

    val heloPublishTimeShowConfig = SharePrefBoolean("helo_publish_time_show_config", true)

    val imageDecodeFormat = SharePrefInt("image_decode_format", 0)

    val buzzKolRecommendHistoryKeepLimit = SharePrefInt("buzz_kol_recommend_history_keep_limit", 500)

    /**
     * Private structured holder for UgcConfig. No member of this object reads it.
     */
    private val ugcConfig = ObservableValue("ugc_config", UgcConfig(),
        object : TypeProvider<UgcConfig>() {
            override fun getTypeToken(): TypeToken<UgcConfig> = object : TypeToken<UgcConfig>() {}
        }
    )

    private val buzzUpdateDialogShowCount = ObservableValue(
        "buzz_update_dialog_show_count", UpdateDialogShowCount(),
        object : TypeProvider<UpdateDialogShowCount>() {
            override fun getTypeToken(): TypeToken<UpdateDialogShowCount> = object : TypeToken<UpdateDialogShowCount>() {}
        }
    )

    val shareApkName = DebugSettingValue("share_apk_name", "")

    val shareApkTitle = DebugSettingValue("share_apk_title", "")

    val shareBannerCellSwitcher = SharePrefBoolean("share_banner_cell_switcher", false)

    private val signInFlowStyle = SharePrefInt("sign_in_flow_style", 0)

    private val apkShareEnableLocal = SharePrefBoolean("apk_share_enable_local", true)

    val apkShareEnableInterval = SharePrefInt("apk_share_enable_interval", 24)

    val apkShareEnableIntervalCount = SharePrefInt("apk_share_enable_interval_count", 0)

    private val apkShareShowTime = SharePrefLong("apk_share_show_time", 0)

    private val apkShareShowCount = SharePrefInt("apk_share_show_count", 0)

    private val lastShowUpdateTime = SharePrefLong("last_show_update_time", 0)

    /**
     * Both parameters have defaults, so Kotlin adds a no-argument constructor for Gson.
     * enableLanguageList is a private var read from publish_enable_language_map, defaulting to an
     * empty ArrayList.
     */
    class UgcConfig(
            @SerializedName("publish_icon_url") val iconUrl: String = "",
            @SerializedName("publish_enable_language_map") private var enableLanguageList: List<String> = ArrayList()
    )

    /**
     * Stored as one object under buzz_update_dialog_show_count, with version and count both
     * defaulting to 0.
     */
    class UpdateDialogShowCount {
        @SerializedName("version") private val version: Int = 0

        @SerializedName("count") private val count: Int = 0
    }


    private val searchHintId = SharePrefLong("search_hint_id", 0)

    private val searchHintText = DebugSettingValue("search_hint_text", "")

    private val searchHintChangeTime = SharePrefLong("search_hint_change_time", 0)

    /**
     * Defaults to -1 rather than 0.
     */
    private val searchHintSequence = SharePrefInt("search_hint_sequence", -1)

    val inviteFriendsStatus = SharePrefInt("invite_friends_status", 0)

    val buzzContactPermStatus = SharePrefBoolean("buzz_contact_perm_status", true)

    val heloFollowKolLayoutNew = SharePrefBoolean("helo_follow_kol_layout_new", false)

    val heloInviteBtnShow = SharePrefBoolean("helo_invite_btn_show", false)

    val ugShowInviteFriendAttractiveCoin =
        SharePrefBoolean("ug_show_invite_friend_attractive_coin", false)

    private val buzzLastLaunchTime = SharePrefLong("buzz_last_launch_time", 0L)

    private val languageFeedShowSwitchFeedTime = SharePrefBoolean("language_feed_show_switch_feed_time", false)

    val buzzStatusActionbarStyle = SharePrefBoolean("buzz_status_actionbar_style", false)

    val buzzLocalTestEnable = SharePrefBoolean("buzz_local_test_enable", false)

    val heloInviteContact = SharePrefInt("helo_invite_contact", 0)

    /**
     * 5 * 1000L is Long arithmetic and yields 5000.
     */
    val heloDownloadShareGuideInterval = SharePrefLong("helo_download_share_guide_interval", 5 * 1000L)

    val heloEveryDayNoShowCount = SharePrefInt("helo_every_day_no_show_count", 2)

    private val cricketNotificationShow = SharePrefBoolean("cricket_notification_show", false)

    private val cricketNotificationShowCount = SharePrefInt("cricket_notification_show_count", 0)

    private val circketDialogLastShowTime = SharePrefLong("circket_dialog_last_show_time", 0L)

    val cricketMatchCardBtnText = DebugSettingValue("cricket_match_card_btn_text", "Chat now")

    /**
     * The default is an eight-entry list. Because the TypeToken asks Gson for List<String>, stored
     * data must be a JSON array of strings.
     */
    val kolRecommendLanguageList = ObservableValue("kol_recommend_language_list", listOf("hi", "kn", "ml", "mr", "pa", "ta", "te", "en"),
        object : TypeProvider<List<String>>() {
            override fun getTypeToken(): TypeToken<List<String>> = object : TypeToken<List<String>>() {}
        }
    )

    /**
     * Same List<String> shape, but the default is an empty list.
     */
    val heloIsShowNearbyLanguageList = ObservableValue("helo_is_show_nearby_language_list", emptyList<String>(),
        object : TypeProvider<List<String>>() {
            override fun getTypeToken(): TypeToken<List<String>> = object : TypeToken<List<String>>() {}
        }
    )

    /**
     * by lazy defers building the holder until the first read, and the language code is read at
     * that moment. Later language changes within the process do not alter the key already built.
     * Kotlin's default lazy runs the initializer once even when threads race.
     */
    val bannerShowConfig by lazy {
        // The language code is appended with no separator. If languageCode() returned hi, the key
        // would be buzz_banner_show_confighi.
        ObservableValue<BannerShowConfig>(
            "buzz_banner_show_config${ApplicationContextHolder.getInstance().languageCode()}",
            BannerShowConfig(),
            object : TypeProvider<BannerShowConfig>() {
                override fun getTypeToken(): TypeToken<BannerShowConfig> = object : TypeToken<BannerShowConfig>() {}
            }
        )
    }
    /**
     * JSON object keys are strings, and Gson converts them to the Int map key type, so keys must
     * be numeric text to be read.
     */
    class BannerShowConfig {
        @SerializedName("interval_map") private val showIntervalMap: Map<Int, Long>? = null
        @SerializedName("trigger_count_map") private val triggerCountMap: Map<Int, Int>? = null
    }

    private val unreadFollowTabBadgeNum = SharePrefInt("unread_follow_tab_badge_num", 0)

    private val followBadgeStrategy = SharePrefInt("follow_badge_strategy", 0)

    val showFollowTabBadge = SharePrefBoolean("show_follow_tab_badge", false)

    val showUgcIntallBanner = SharePrefBoolean("show_ugc_intall_banner", true)

    val ugInviteFriendsNewPageEnable = SharePrefBoolean("ug_invite_friends_new_page_enable", false)

    private val buzzLoginStyle = SharePrefInt("buzz_login_style", 0)

    val updateDialogShow = SharePrefBoolean("update_dialog_show", false)

    val profileRecmdCardShow = SharePrefBoolean("profile_recmd_card_show", false)

    private val buzzImmersiveVideoMute = SharePrefBoolean("buzz_immersive_video_mute", false)

    val cricketNotificationEnable = SharePrefBoolean("cricket_notification_enable", false)

    /**
     * Long-keyed map: as with the Int-keyed maps above, JSON keys must parse as numbers.
     */
    private val switchPhoneNumTime =
        ObservableValue("switch_phone_num_time", HashMap<Long, Long>(), object : TypeProvider<HashMap<Long, Long>>() {
            override fun getTypeToken(): TypeToken<HashMap<Long, Long>> = object : TypeToken<HashMap<Long, Long>>() {}
        })

    val buzzActionBarStyleConfig = ObservableValue(
        "buzz_action_bar_style_config", ActionBarStyleConfig(),
        object : TypeProvider<ActionBarStyleConfig>() {
            override fun getTypeToken(): TypeToken<ActionBarStyleConfig> = object : TypeToken<ActionBarStyleConfig>() {}
        }
    )

    class ActionBarStyleConfig {
        @SerializedName("categoryStyle")
        private var categoryStyle: HashMap<String, List<String>>? = null

        @SerializedName("topicStyle")
        private var topicStyle: HashMap<String, List<String>>? = null

        var enabled: Boolean = false
    }

    val buzzAppLaunchTime = SharePrefInt("buzz_app_launch_time", 0)

    /**
     * Defaults to Integer.MAX_VALUE, the largest Int.
     */
    val requestContactPermissionMinLaunchTimes = SharePrefInt("request_contact_permission_min_launch_times", Integer.MAX_VALUE)

    val requestContactPermissionWhenLaunch = SharePrefBoolean("request_contact_permission_when_launch", false)

    private val hasRequestContactPermissionWhenLaunch = SharePrefBoolean("has_request_contact_permission_when_launch", false)

    private val recLanguage = DebugSettingValue("rec_language", "")

    private val firstSelectLanguage = SharePrefBoolean("first_select_language", false)

    var heloIsShowNearby = SharePrefBoolean("helo_is_show_nearby", false)
        private set

    /**
     * Defaults to -1 rather than 0.
     */
    var keyLanguageStyle = SharePrefInt("key_language_style", -1)
        private set

    /**
     * Empty body: together with getMigrationVersion returning 0, this object transforms no stored
     * values when asked to migrate.
     */
    override fun onMigrate(version: Int) {
    }

    override fun getMigrationVersion(): Int {
        return 0
    }

    /**
     * Returns a fixed name, although the return type allows null.
     */
    override fun getPrefName(): String? {
        return "buzz_model"
    }

    /**
     * Adapts a Kotlin lambda to the BulkUpdate interface that bulk expects. The Editor passed to
     * run goes straight to the callback, so every write the lambda makes uses that single Editor.
     */
    fun writeBulk(callback: (Editor) -> Unit) {
        bulk(object : BulkUpdate {
            override fun run(bulkValues: Editor) {
                callback(bulkValues)
            }
        })
    }

    /**
     * Takes an Editor rather than opening its own, so it can be called inside a writeBulk callback
     * with the Editor that callback receives.
     */
    fun writeBulkFlag(featureSwitch: FeatureSwitch?, bulkContentValues: Editor) {
        // A null featureSwitch writes nothing and leaves isEnabled as it was.
        if (featureSwitch != null) {
            // Copies featureSwitch.enable into the private isEnabled holder through the supplied
            // Editor.
            isEnabled.setValue(featureSwitch.enable, bulkContentValues)
        }
    }
}

/*
 * Keeps the app's display and feature switches as one shared instance, each field pairing a
 * preference key with a default value. Scalar values are typed preference wrappers, and structured
 * ones are ObservableValue objects that get a Gson TypeToken from a TypeProvider. updateFromConfig
 * copies a server AppSettings object into these fields inside one bulk call, and every write goes
 * through the Editor that bulk hands over. The accessor methods read the stored values back, and
 * some derive a result, such as whether native transcoding is allowed on the current network or
 * whether web preload is allowed on this API level. The stories getters and setters let callers
 * record when guides were shown and how often.
 */
package com.ss.android.application.app.settings;

import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.dislike.TextDislikeItem;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.sharedpref.ObservableHolder;
import com.ss.android.network.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Every setting is a public or package-private field, so callers in the same package can reach the
 * wrappers directly as well as through the accessor methods.
 */
@Deprecated
public class DisplaySettings extends ObservableHolder {
    /**
     * Created when the class loads, so the field initialisers below run at that point, including
     * the resource lookup for reportCopyRightStr.
     */
    public static DisplaySettings instance = new DisplaySettings();
    public SharePrefBoolean showWaterfallShowViewCount = new SharePrefBoolean("water_fall_show_view_count", true);
    public SharePrefInt streamTitleLinesStrategy = new SharePrefInt("stream_title_lines_strategy", 0);
    public DebugSettingValue showCategoryScrollAnimation = new DebugSettingValue("show_category_scroll_animation", "false");
    public SharePrefBoolean showTitleBarRecordVideo = new SharePrefBoolean("show_title_bar_record_video", false);
    public SharePrefBoolean feedVideoShareIcon = new SharePrefBoolean("feed_video_share_icon", false);
    // Shares its preference key with feedVideoShareIcon.
    public SharePrefBoolean feedVideoShareIconSecondary = new SharePrefBoolean("feed_video_share_icon", false);
    public SharePrefBoolean fullscreenVideoShareIcon = new SharePrefBoolean("fullscreen_video_share_icon", false);
    public SharePrefInt shareIconStyle450 = new SharePrefInt("share_icon_style_450", 0);
    public SharePrefBoolean showMeTabRecordVideo = new SharePrefBoolean("show_me_tab_record_video", false);
    public SharePrefBoolean showMeTabBanner = new SharePrefBoolean("show_me_tab_banner", false);
    public DebugSettingValue meTabBannerImageUrl = new DebugSettingValue("me_tab_banner_image_url", "");
    public DebugSettingValue meTabBannerLinkUrl = new DebugSettingValue("me_tab_banner_link_url", "");
    public SharePrefBoolean enableNotificationPullToRefresh = new SharePrefBoolean("enable_notification_pull_to_refresh", true);
    public SharePrefBoolean showNotificationsSettings = new SharePrefBoolean("show_notifications_settings", false);
    public SharePrefBoolean hideExploreFollowEntry = new SharePrefBoolean("hide_explore_follow_entry", true);
    public SharePrefBoolean showReportCopyRight = new SharePrefBoolean("show_report_copy_right", true);
    public DebugSettingValue reportCopyRightStr = new DebugSettingValue("report_copy_right_str", getResourceString(R.string.feedback_copyright));
    public SharePrefInt feedLanguageDialogStyle = new SharePrefInt("feed_language_dialog_style", 0);
    public DebugSettingValue topCommentTip = new DebugSettingValue("top_comment_tip", "");
    public DebugSettingValue articleCommentTip = new DebugSettingValue("article_comment_tip", "");
    public DebugSettingValue bottomBarCommentTip = new DebugSettingValue("bottom_bar_comment_tip", "");
    public DebugSettingValue commentReplyTip = new DebugSettingValue("comment_reply_tip", "");
    /**
     * Package-private, and read outside this class only through isUploadPicEnabled. It is written
     * only by updateFromConfig.
     */
    SharePrefBoolean enableUploadPic = new SharePrefBoolean("enable_upload_pic", false);
    public SharePrefInt shareDialogStyle460 = new SharePrefInt("share_dialog_style_460", 2);
    public SharePrefInt uiDetailVideoTitleFoldPolicy = new SharePrefInt("ui_detail_video_title_fold_policy", 0);
    public SharePrefBoolean detailTitleBarAutoFold = new SharePrefBoolean("detail_title_bar_auto_fold", false);
    public SharePrefBoolean enableSwipeToNext = new SharePrefBoolean("enable_swipe_to_next", false);
    public SharePrefBoolean swipeToRelated = new SharePrefBoolean("swipe_to_related", false);
    public SharePrefBoolean shareActionListWithRegion = new SharePrefBoolean("share_action_list_with_region", false);
    public SharePrefBoolean downloadVideoModeOn = new SharePrefBoolean("download_video_mode_on", false);
    /**
     * updateFromConfig replaces this 480 default only when the server value is zero or more.
     */
    public SharePrefInt videoDefaultResolution = new SharePrefInt("video_default_resolution", 480);
    public SharePrefBoolean androidVideoRateManual = new SharePrefBoolean("android_video_rate_manual", false);
    public SharePrefBoolean androidVideoRateAutoRelegateManual = new SharePrefBoolean("android_video_rate_auto_relegate_manual", false);
    /**
     * Holds the stall count from config.videoRatemaxStallCount. Negative server values leave the
     * stored count in place.
     */
    public SharePrefInt videoPlayStallTime = new SharePrefInt("video_play_stall_time", 3);
    public SharePrefInt feedNewsInfoView = new SharePrefInt("feed_news_info_view", 0);
    public SharePrefInt videoAvatorClickJumpType = new SharePrefInt("video_avator_click_jump_type", 0);
    public SharePrefInt showSettingGenderOption = new SharePrefInt("show_setting_gender_option", 0);
    public SharePrefInt relatedPageBackPressOption = new SharePrefInt("related_page_back_press_option", 0);
    public SharePrefInt detailEnableFollowRecommends = new SharePrefInt("detail_enable_follow_recommends", 0);
    public DebugSettingValue transcodeWebDetailFontColor = new DebugSettingValue("transcode_web_detail_font_color", "a");
    public SharePrefBoolean videoSoundIconShow = new SharePrefBoolean("video_sound_icon_show", false);
    public SharePrefBoolean videoSoundEnable = new SharePrefBoolean("video_sound_enable", false);
    public SharePrefBoolean autoPlayNextVideo = new SharePrefBoolean("auto_play_next_video_new_default", false);
    public SharePrefInt breakingNewsCardDuration = new SharePrefInt("breaking_news_card_duration", 7000);
    SharePrefBoolean enableUploadGif = new SharePrefBoolean("enable_upload_gif", false);
    /**
     * The anonymous TypeToken subclass captures the full generic type at runtime, so Gson can
     * rebuild the stored object despite erasure. The same pattern repeats for each ObservableValue
     * below.
     */
    public ObservableValue<AppSettings.DiscoverTipSetting> discoverTipSetting = new ObservableValue<>(
            "discover_tip_setting", new AppSettings.DiscoverTipSetting(),
            new TypeProvider<AppSettings.DiscoverTipSetting>() {
                @Override
                protected TypeToken<AppSettings.DiscoverTipSetting> getTypeToken() {
                    return new TypeToken<AppSettings.DiscoverTipSetting>() {
                    };
                }
            }
    );
    /**
     * Written only when the server sends a non-null guide, and read back through
     * getStoriesFloatWindowConfig.
     */
    ObservableValue<AppSettings.StoriesFloatWindowGuide> storiesTabFloatWindow = new ObservableValue<>(
            "stories_tab_float_window", new AppSettings.StoriesFloatWindowGuide(),
            new TypeProvider<AppSettings.StoriesFloatWindowGuide>() {
                @Override
                protected TypeToken<AppSettings.StoriesFloatWindowGuide> getTypeToken() {
                    return new TypeToken<AppSettings.StoriesFloatWindowGuide>() {
                    };
                }
            }
    );

    /**
     * Written only when the server sends a non-null guide, and read back through
     * getStoriesRedDotConfig.
     */
    ObservableValue<AppSettings.StoriesRedDotGuide> storiesTabRedDot = new ObservableValue<>(
            "stories_tab_red_dot", new AppSettings.StoriesRedDotGuide(),
            new TypeProvider<AppSettings.StoriesRedDotGuide>() {
                @Override
                protected TypeToken<AppSettings.StoriesRedDotGuide> getTypeToken() {
                    return new TypeToken<AppSettings.StoriesRedDotGuide>() {
                    };
                }
            }
    );

    /**
     * The private stories counters and timestamps are changed only through the getter and setter
     * pairs below, never by updateFromConfig.
     */
    private SharePrefLong lastShowStoriesWindowTimeStamp = new SharePrefLong("last_show_stories_window_time_stamp", 0L);
    private SharePrefInt storiesFloatWindowShownTime = new SharePrefInt("stories_float_window_shown_time", 0);
    private SharePrefInt storiesRedDotShownTime = new SharePrefInt("stories_red_dot_shown_time", 0);
    private SharePrefLong lastStoriesRedDotShownTime = new SharePrefLong("last_stories_red_dot_shown_time", 0L);
    private SharePrefBoolean isSelectedStoriesTab = new SharePrefBoolean("is_selected_stories_tab", false);
    private SharePrefBoolean isSelectedCouponTab = new SharePrefBoolean("is_selected_coupon_tab", false);
    private SharePrefInt couponTabShowCount = new SharePrefInt("coupon_tab_show_count", 0);

    /**
     * -1 is both the stored default and the value getDetailWebPreload returns when preload must
     * not run.
     */
    public SharePrefInt detailWebPreload = new SharePrefInt("detail_web_preload", -1);
    public SharePrefInt webviewPoolSize = new SharePrefInt("webview_pool_size", 1);
    public SharePrefBoolean showFollowingAtPlay = new SharePrefBoolean("show_following_at_play", false);


    /**
     * Many methods below depend on this one config: isNativeTransCodeAvailable, isPreloadEnabled,
     * and the smart-type and timeout getters.
     */
    ObservableValue<AppSettings.NativeEscapeConfig> nativeEscapeConfig =
            new ObservableValue<>(
                    "native_escape_config", new AppSettings.NativeEscapeConfig(),
                    new TypeProvider<AppSettings.NativeEscapeConfig>() {
                        @Override
                        protected TypeToken<AppSettings.NativeEscapeConfig> getTypeToken() {
                            return new TypeToken<AppSettings.NativeEscapeConfig>() {
                            };
                        }
                    });
    /**
     * The default is null, so getReportFeedOptions can return null until a server config has been
     * applied. The TypeToken keeps the List element type for Gson.
     */
    public ObservableValue<List<TextDislikeItem>> reportFeedOptions =
            new ObservableValue<List<TextDislikeItem>>("report_feed_options", null, new TypeProvider<List<TextDislikeItem>>() {
                @Override
                protected TypeToken<List<TextDislikeItem>> getTypeToken() {
                    return new TypeToken<List<TextDislikeItem>>() {
                    };
                }
            });

    /**
     * Package-private. Only a server value of exactly 1, together with hasShownCommentGuide still
     * false, makes shouldShowCommentGuide return true.
     */
    SharePrefInt commentGuideSetting = new SharePrefInt("comment_guide_setting", 0);
    public SharePrefBoolean hasShownCommentGuide = new SharePrefBoolean("has_shown_comment_guide", false);

    private SharePrefBoolean hasShownTopicEntranceFloatingWindow = new SharePrefBoolean("has_shown_topic_entrance_floating_window", false);
    public SharePrefInt userDescriptionLetterLimit = new SharePrefInt("user_description_letter_limit", 0);

    /**
     * Returns the eagerly created static instance, so there is no lazy creation or locking.
     */
    public static DisplaySettings getInstance() {
        return instance;
    }

    /**
     * Opens the "setting_display" preferences now (running any migration), so later reads don't
     * load the file on the thread that first asks.
     */
    public void preInit() {
        getPrefs();
    }

    @Override
    protected String getPrefName() {
        // This is the name under which the holder's preferences are stored.
        return "setting_display";
    }

    @Override
    protected int getMigrationVersion() {
        // Version 0, paired with the empty onMigrate below, means this holder declares no
        // migration steps.
        return 0;
    }

    @Override
    protected void onMigrate(int migrationVersion) {
    }

    /**
     * The setters fall into two groups. Unconditional ones overwrite the stored value with
     * whatever the server sent. The guarded ones (null checks and the >= 0 checks) keep the
     * previous value when the server omits a field or sends a negative number. Moving a setter out
     * of its guard would let an absent field overwrite a good stored value.
     */
    public void updateFromConfig(final AppSettings config) {
        bulk(new BulkUpdate() {
            @Override
            public void run(Editor editor) {
                showWaterfallShowViewCount.set(config.showWaterfallShowViewCount, editor);
                streamTitleLinesStrategy.set(config.streamLinesStrategy, editor);
                showCategoryScrollAnimation.set(config.showCategoryScrollAnimation, editor);
                showTitleBarRecordVideo.set(config.showTitleBarRecordVideo, editor);
                showMeTabRecordVideo.set(config.showMeTabRecordVideo, editor);
                feedLanguageDialogStyle.set(config.mLanguageSettingShowType, editor);
                detailEnableFollowRecommends.set(config.mEnableDetailFollowRecommends, editor);
                transcodeWebDetailFontColor.set(config.mTransCodeWebDetailFontColor, editor);
                detailWebPreload.set(config.mWebPreload, editor);
                showSettingGenderOption.set(config.mShowGenderOption, editor);
                breakingNewsCardDuration.set(config.mBreakingNewsIndicatorDuration, editor);
                videoSoundIconShow.set(config.mVideoSoundEnableShow, editor);

                // The three banner fields are updated together or not at all, so the show flag,
                // image URL and link URL come from the same server object.
                if (config.meTabBannerSettings != null) {
                    showMeTabBanner.set(config.meTabBannerSettings.showBanner, editor);
                    meTabBannerImageUrl.set(config.meTabBannerSettings.imageUrl, editor);
                    meTabBannerLinkUrl.set(config.meTabBannerSettings.linkUrl, editor);
                }
                // When the tips object is missing, all four comment tips keep their earlier
                // values, which default to the empty string.
                if (config.mCommentTipsSetting != null) {
                    topCommentTip.set(config.mCommentTipsSetting.top_comment_tip, editor);
                    articleCommentTip.set(config.mCommentTipsSetting.article_comment_tip, editor);
                    bottomBarCommentTip.set(config.mCommentTipsSetting.bottom_bar_comment_tip, editor);
                    commentReplyTip.set(config.mCommentTipsSetting.comment_reply_tip, editor);
                }
                enableNotificationPullToRefresh.set(config.enableNotificationPulLToRefresh, editor);
                showNotificationsSettings.set(config.showNotificationsSettings, editor);
                hideExploreFollowEntry.set(config.hideExploreFollowEntry, editor);
                // The enable flag and the text are written as a pair. An absent object leaves the
                // resource-based default text in place.
                if (config.mReportCopyRight != null) {
                    showReportCopyRight.set(config.mReportCopyRight.mEnable, editor);
                    reportCopyRightStr.set(config.mReportCopyRight.mContent, editor);
                }
                if (config.mStoriesFloatWindowGuide != null) {
                    storiesTabFloatWindow.set(config.mStoriesFloatWindowGuide, editor);
                }
                if (config.mStoriesRedDotGuide != null) {
                    storiesTabRedDot.set(config.mStoriesRedDotGuide, editor);
                }
                // Both wrappers use the same key and receive the same server value, so what ends
                // up stored does not depend on the order of these two calls.
                feedVideoShareIconSecondary.set(config.mExposeVideoShareIcon, editor);
                feedVideoShareIcon.set(config.mExposeVideoShareIcon, editor);
                fullscreenVideoShareIcon.set(config.mExposeFullScreenShareIcon, editor);
                shareIconStyle450.set(config.mShareIconStyle450, editor);
                uiDetailVideoTitleFoldPolicy.set(config.mDetailTitleFoldPolicy, editor);
                detailTitleBarAutoFold.set(config.detailTitleBarAutoFold, editor);
                enableSwipeToNext.set(config.enableSwipeToNext, editor);
                swipeToRelated.set(config.swipeToRelated, editor);
                downloadVideoModeOn.set(config.downloadVideoModeOn, editor);
                // For example, a server value of -1 skips this write and the stored resolution
                // stays at 480, while 720 replaces it.
                if (config.videoDefaultResolution >= 0) {
                    videoDefaultResolution.set(config.videoDefaultResolution, editor);
                }
                androidVideoRateManual.set(config.videoRateManualEnable, editor);
                androidVideoRateAutoRelegateManual.set(config.videoRateAutoRelegateEnable, editor);
                // Same guard as the resolution: a value of 0 is stored, but -1 keeps the previous
                // count, which defaults to 3.
                if (config.videoRatemaxStallCount >= 0) {
                    videoPlayStallTime.set(config.videoRatemaxStallCount, editor);
                }
                // Unlike the other ObservableValue writes, this one has no null guard, so a
                // missing server object is passed straight to set.
                nativeEscapeConfig.set(config.mNativeTransCodeSetting, editor);
                videoAvatorClickJumpType.set(config.mFeedAvatorClickType, editor);
                // A missing value keeps the stored setting.
                if (config.autoPlayNextVideoDefault != null) {
                    autoPlayNextVideo.set(config.autoPlayNextVideoDefault, editor);
                }
                shareActionListWithRegion.set(config.mShareActionListWithRegion, editor);
                // Also unguarded: a null list from the server goes to set unchanged, and that is
                // why getReportFeedOptions may return null.
                reportFeedOptions.set(config.feedReportOptions, editor);
                enableUploadPic.set(config.mEnableUploadPic, editor);
                enableUploadGif.set(config.mEnableUploadGif, editor);
                if (config.mDiscoverTipSetting != null) {
                    discoverTipSetting.set(config.mDiscoverTipSetting, editor);
                }
                feedNewsInfoView.set(config.mFeedNewsInfoView, editor);
                webviewPoolSize.set(config.mWebViewPoolSize, editor);
                relatedPageBackPressOption.set(config.mRelatedBackOption, editor);
                if (config.mCommentGuideSetting != null) {
                    commentGuideSetting.set(config.mCommentGuideSetting, editor);
                }
                if(config.userDescriptionLetterLimit != null) {
                    userDescriptionLetterLimit.set(config.userDescriptionLetterLimit, editor);
                }
                // The server sends this flag as a string. "TRUE" and "true" store true, while null
                // or any other text stores false, because String.equalsIgnoreCase returns false
                // for a null argument.
                showFollowingAtPlay.set("true".equalsIgnoreCase(config.showFollowAtPlay), editor);
            }
        });
    }

    public boolean isCategoryScrollAnimation() {
        // The debug value is kept as a string, so "True" counts as enabled and any other text,
        // including the default "false", counts as disabled.
        return "true".equalsIgnoreCase(showCategoryScrollAnimation.getValue());
    }

    public boolean isUploadPicEnabled() {
        return enableUploadPic.getValue();
    }

    /**
     * Used by field initialisers before the application may exist. It returns the empty string
     * instead of failing when there is no BaseApplication instance.
     */
    private static String getResourceString(int stringResId) {
        if (BaseApplication.getInstance() != null) {
            return BaseApplication.getInstance().getResources().getString(stringResId);
        }
        return "";
    }

    /**
     * The Integer return type boxes the int read from the wrapper, so callers get 0 by default and
     * never null from this path.
     */
    public Integer getLanguageDialogStyle() {
        return feedLanguageDialogStyle.getValue();
    }

    public AppSettings.StoriesRedDotGuide getStoriesRedDotConfig() {
        return storiesTabRedDot.getValue();
    }

    public AppSettings.StoriesFloatWindowGuide getStoriesFloatWindowConfig() {
        return storiesTabFloatWindow.getValue();
    }

    /**
     * The null check falls back to 0, which matches the stored default of the wrapper.
     */
    public long getLastStoriesRedDotShownTime() {
        if(lastStoriesRedDotShownTime != null)
            return lastStoriesRedDotShownTime.getValue();

        return 0;
    }

    /**
     * Callers store the time they pass in as it is. This class neither reads the clock nor
     * validates the value.
     */
    public void setLastStoriesRedDotShownTime(long time) {
        if(lastStoriesRedDotShownTime != null)
            lastStoriesRedDotShownTime.setValue(time);
    }

    public long getLastShowStoriesWindowTimeStamp() {
        if(lastShowStoriesWindowTimeStamp != null)
            return lastShowStoriesWindowTimeStamp.getValue();

        return 0;
    }

    public void setLastShowStoriesWindowTimeStamp(long time) {
        if(lastShowStoriesWindowTimeStamp != null)
            lastShowStoriesWindowTimeStamp.setValue(time);
    }

    /**
     * Returns how many times the stories red dot has been shown. Callers increment it by reading
     * this value and then calling the setter.
     */
    public int getStoriesRedDotShownTime() {
        if(storiesRedDotShownTime != null)
            return storiesRedDotShownTime.getValue();

        return 0;
    }

    public void setStoriesRedDotShownTime(int time) {
        if(storiesRedDotShownTime != null)
            storiesRedDotShownTime.setValue(time);
    }

    public int getStoriesFloatWindowShownTime() {
        if(storiesFloatWindowShownTime != null)
            return storiesFloatWindowShownTime.getValue();

        return 0;
    }

    public void setStoriesFloatWindowShownTime(int time) {
        if(storiesFloatWindowShownTime != null)
            storiesFloatWindowShownTime.setValue(time);
    }

    /**
     * Falls back to false, the same as the preference default. It is written only through
     * setStoriesTabSelected.
     */
    public boolean isStoriesTabSelected() {
        if(isSelectedStoriesTab != null)
            return isSelectedStoriesTab.getValue();

        return false;
    }

    public void setStoriesTabSelected(boolean selected) {
        if(isSelectedStoriesTab != null)
            isSelectedStoriesTab.setValue(selected);
    }

    public boolean isShowMeTabBanner() {
        return showMeTabBanner.getValue();
    }

    public String getMeTabBannerImageUrl() {
        return meTabBannerImageUrl.getValue();
    }

    public String getMeTabBannerLinkUrl() {
        return meTabBannerLinkUrl.getValue();
    }

    /**
     * Transcoding starts as allowed only when the config exists and mIsTransCode is set. With
     * mIsEnableCheckNet off, the network is never queried. Otherwise the current network type
     * picks which flag must also be true. For example, on WIFI with mIsEnableNetWIFI false the
     * result is false. Any type other than MOBILE_4G or WIFI uses mIsEnableNetOther.
     */
    public boolean isNativeTransCodeAvailable() {
        boolean transCode = false;

        if (nativeEscapeConfig.getValue() != null && nativeEscapeConfig.getValue().mIsTransCode) {
            transCode = true;

            if (nativeEscapeConfig.getValue().mIsEnableCheckNet) {
                // mContext comes from the ObservableHolder base and is passed to NetworkUtils to
                // read the active connection type.
                NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(mContext);

                switch (type) {
                    case MOBILE_4G:
                        if (!nativeEscapeConfig.getValue().mIsEnableNet4G) {
                            transCode = false;
                        }
                        break;
                    case WIFI:
                        if (!nativeEscapeConfig.getValue().mIsEnableNetWIFI) {
                            transCode = false;
                        }
                        break;
                    default:
                        if(!nativeEscapeConfig.getValue().mIsEnableNetOther) {
                            transCode = false;
                        }
                        break;
                }
            }
        }

        return transCode;
    }

    /**
     * A missing config means preload is off, so there is no null dereference here.
     */
    public boolean isPreloadEnabled() {
        return nativeEscapeConfig.getValue() != null && nativeEscapeConfig.getValue().mIsPreload;
    }

    /**
     * Value 2 is allowed only from API level 23 (Marshmallow) up. For example, a stored 2 on API
     * 22 returns -1, while the same 2 on API 23 is returned unchanged. Any other stored value is
     * returned whatever the API level.
     */
    public int getDetailWebPreload() {
        if (detailWebPreload == null){
            return -1;
        }
        int preload = detailWebPreload.getValue();
        if (preload == 2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return -1;
        }
        return preload;
    }

    /**
     * Reads nativeEscapeConfig.getValue() without a null check, so it expects a non-null config. The
     * same holds for the timeout getters below.
     */
    public int getSmartType() {
        return nativeEscapeConfig.getValue().mSmartType;
    }

    /**
     * Like getSmartType, this reads the config without a null check.
     */
    public int getSmartViewType() {
        return nativeEscapeConfig.getValue().mSmartViewType;
    }

    /**
     * The server gives the timeout in seconds, and it is converted to milliseconds. For example, 5
     * becomes 5000.
     */
    public long getTransCodeTimeoutMillis() {
        int timeoutTransCode = nativeEscapeConfig.getValue().mTimeOutTransCode;
        return TimeUnit.SECONDS.toMillis(timeoutTransCode);
    }

    /**
     * Converted the same way as the transcode timeout. For example, 3 seconds becomes 3000
     * milliseconds.
     */
    public long getHtmlDownloadTimeoutMillis() {
        int timeoutHtmlDownload = nativeEscapeConfig.getValue().mTimeOutHtmlDownload;
        return TimeUnit.SECONDS.toMillis(timeoutHtmlDownload);
    }

    /**
     * TimeUnit.DAYS.toDays returns its argument as it is, so the result is the configured day
     * count widened to long.
     */
    public long getDBCacheTimeoutDays() {
        int timeoutDBCache = nativeEscapeConfig.getValue().mTimeOutDBCache;
        return TimeUnit.DAYS.toDays(timeoutDBCache);
    }

    /**
     * Returns the raw int the server sent in mFeedAvatorClickType. This class does not interpret
     * it.
     */
    public int getAvatarClickJumpType( ) {
        return videoAvatorClickJumpType.getValue();
    }

    public List<TextDislikeItem> getReportFeedOptions() {
        return reportFeedOptions.getValue();
    }

    /**
     * Only a stored value of exactly 1 shows the option. The default 0, and any other number such
     * as 2, hide it.
     */
    public boolean isShowGenderOption() {
        return showSettingGenderOption.getValue() == 1;
    }

    /**
     * Both conditions must hold. Once hasShownCommentGuide is set to true, the guide stays hidden
     * even while the server value is still 1.
     */
    public boolean shouldShowCommentGuide() {
        return commentGuideSetting.getValue() == 1 && !hasShownCommentGuide.getValue();
    }

    public boolean isVideoSoundIconShow(){
        return videoSoundIconShow.getValue();
    }

    /**
     * updateFromConfig never writes videoSoundEnable, so this returns the stored value or the
     * default false.
     */
    public boolean isVideoSoundEnabled() {
        return videoSoundEnable.getValue();
    }

    /** Whether the next video starts when one finishes (the server's auto_play_next_video_new_default). */
    public boolean isAutoPlayNextEnabled() {
        return autoPlayNextVideo.getValue();
    }

    /**
     * Package-private, and written only by updateFromConfig from mEnableUploadGif.
     */
    public boolean isUploadGifEnabled() {
        return enableUploadGif.getValue();
    }

    public boolean hasShownTopicEntranceFloatingWindow() {
        return hasShownTopicEntranceFloatingWindow.getValue();
    }

    /**
     * A one-way flag. Nothing in this class sets it back to false, so
     * hasShownTopicEntranceFloatingWindow stays true afterwards.
     */
    public void setTopicEntranceFloatingWindowShown() {
        hasShownTopicEntranceFloatingWindow.setValue(true);
    }
}

/*
 * Gson model of one ad as sent by the server. Each field is bound to a JSON key by
 * @SerializedName, and the no-argument constructor fills defaults that stay in place for keys the
 * JSON lacks. A few predicates classify the ad by mType and by its video info. A static tracker
 * string, shared by the whole process, sits beside the per-ad data; init sets it and getTracker
 * reads it back.
 */
package com.ss.android.application.article.ad.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AdData {
    /**
     * Constant values that isAppType and isWebType compare with mType.
     */
    private final String appType;
    private final String webType;
    @SerializedName("id")
    public long mId;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("label")
    public String mLabel;
    @SerializedName("description")
    public String mDescription;
    @SerializedName("type")
    public String mType;
    @SerializedName("expire_seconds")
    public long mExpireSeconds;
    @SerializedName("log_extra")
    public String mLogExtra;
    @SerializedName("tea_extra")
    public String mTeaExtra;
    @SerializedName("app_name")
    public String mAppName;
    @SerializedName("package")
    public String mPackageName;
    @SerializedName("button_text")
    public String mButtonText;
    @SerializedName("track_url_list")
    public List<String> mTrackUrlList;
    @SerializedName("click_track_url_list")
    public List<String> mClickTrackUrlList;
    @SerializedName("video_info")
    public AdContract.VideoInfo mVideoInfo;
    @SerializedName("source")
    public String mSource;
    @SerializedName("ad_style")
    public int mStyle;
    @SerializedName("local_style")
    public int mLocalStyle;
    @SerializedName("ad_substyle")
    public int mSubstyle;
    @SerializedName("call_to_action_color")
    public CallToActionColor mCallToActionColor;
    @SerializedName("dislike_reasons")
    public List<AdDislikeReason> mDislikeReasons;
    @SerializedName("image_list")
    public List<AdImage> mImageList;
    @SerializedName("auto_play")
    public boolean mAutoPlay;
    @SerializedName("display_timeout")
    public long mDisplayTimeout;
    @SerializedName("is_dsp")
    public boolean mIsDsp;
    @SerializedName("show_title_time_on_player")
    public int mShowTitleTimeOnPlayer;
    @SerializedName("ad_choice_logo")
    public AdImage mAdChoiceLogo;
    @SerializedName("show_auto_play_tip")
    public boolean mShowAutoPlayTip;
    @SerializedName("icon")
    public AdImage mIcon;
    @SerializedName("download_url")
    public String mDownloadUrl;
    @SerializedName("open_url")
    public String mOpenUrl;
    @SerializedName("display_type")
    public int mDisplayType;
    @SerializedName("ab_extra")
    public AbExtra mAbExtra;
    @SerializedName("web_url")
    public String mWebUrl;
    @SerializedName("web_title")
    public String mWebTitle;
    /** 1 when the server turns on the intensive style of Facebook ads (AdConfig keeps it). */
    @SerializedName("fb_ad_enable_intensive_style")
    public int fbAdEnableIntensiveStyle;
    /** The ad settings of each API (AdConfig keeps them). */
    @SerializedName("ad_api_config")
    public List<com.ss.android.application.article.ad.config2.AdApiConfig> mAdApiConfigs;

    /**
     * volatile so a value written by init on one thread is seen by getTracker on any other; each
     * later call overwrites the earlier value.
     */
    private static volatile String sTracker;

    /** Keeps the tracker (the ad position id) the native ad adapters are built with; each adapter passes it again. */
    public static void init(String tracker) {
        sTracker = tracker;
    }

    /** The tracker of the last adapter built; null before any. */
    public static String getTracker() {
        return sTracker;
    }

    /**
     * Strings and lists start empty rather than null, so readers can call methods on them without
     * null checks unless something later stores null. mVideoInfo starts null, so hasPlayableVideo
     * stays false until video info is set.
     */
    public AdData() {
        appType = "app";
        webType = "web";
        mTitle = "";
        mLabel = "";
        mType = "";
        mLogExtra = "";
        mTeaExtra = "";
        mPackageName = "";
        mButtonText = "";
        mTrackUrlList = new ArrayList<>();
        mClickTrackUrlList = new ArrayList<>();
        mVideoInfo = null;
        mSource = "";
        mStyle = 0;
        mSubstyle = 0;
        mDislikeReasons = new ArrayList<>();
        mImageList = new ArrayList<>();
        mAutoPlay = true;
        // 15 * 1000 gives 15000; mAutoPlay above defaults to true, while fields not set here, such
        // as mCallToActionColor and mIcon, keep Java defaults (null, 0, false).
        mDisplayTimeout = 15 * 1000;
        mIsDsp = false;
    }

    /**
     * Checks only for null, so an empty title or button text, as the constructor leaves them,
     * still counts as valid.
     */
    public boolean isValid() {
        return mTitle != null && mButtonText != null;
    }

    /**
     * The constant is the receiver of equals, so a null mType yields false instead of throwing.
     */
    public boolean isWebType() {
        return webType.equals(mType);
    }

    public boolean isAppType() {
        return appType.equals(mType);
    }

    /**
     * Returns a boxed Boolean that is never null: TRUE only when video info exists and carries
     * both a non-empty signature and a non-empty id.
     */
    public Boolean hasPlayableVideo() {
        if (mVideoInfo != null && mVideoInfo.isValid()) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public static class CallToActionColor {
        @SerializedName("text")
        public String mText;
        @SerializedName("border")
        public String mBorder;
    }

    public static class AdUrl {
        @SerializedName("url")
        public String url;
    }

    public static class AdImage {
        @SerializedName("url")
        public String mUrl;
        /**
         * Starts as an empty list, so an image without url_list still has a usable list.
         */
        @SerializedName("url_list")
        public List<AdUrl> mUrlList = new ArrayList<>();
        @SerializedName("width")
        public int mWidth;
        @SerializedName("height")
        public int mHeight;
        @SerializedName("uri")
        public String uri;
    }

    /**
     * Playback flags; each stays false when its key is absent.
     */
    public static class AbExtra {
        @SerializedName("video_should_playback")
        public boolean mVideoShouldPlayback;
        @SerializedName("video_complete_icon_display")
        public boolean mIsVideoCompleteIconDisplay;
        @SerializedName("video_complete_layer_transparency_inc")
        public boolean mIsVideoCompleteLayerTransparencyInc;
    }
}

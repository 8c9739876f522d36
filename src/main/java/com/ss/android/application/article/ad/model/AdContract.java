package com.ss.android.application.article.ad.model;

import android.text.TextUtils;

import com.bytedance.ad.symphony.a.b.d;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Ad contract
 */
public interface AdContract extends d {
    int getStyle();

    int getSubstyle();

    int getLocalStyle();

    boolean isAutoPlay();

    long getAdId();

    AdEvent createEventByLabel(String eventTag, String eventLabel);

    VideoInfo getVideoInfo();

    String getDefaultColor();

    String getCallToActionColor();

    String getButtonColor();

    void recordShow();

    List<String> getTrackUrls();

    String getLogExtra();

    String getOpenUrl();

    String getSource();

    List<AdDislikeReason> getDislikeReasons();

    String getPackageName();

    boolean isCloseable();

    long getDisplayTimeout();

    int getShowTitleTime();

    int getPlayerStyle();

    boolean canShowOverlay();

    boolean isLooping();

    String getSubtitle();

    AdEvent createTagEvent(String event);

    boolean isBrowserOpen();

    void setAdTag(String label);

    AdEvent createEventWithTag(String eventTag, Map<String, Object> params);

    AdEvent createEvent(AdEvent2 event);

    AdEvent createEventWithParams(String tag, String event, Map<String, Object> params);

    void setClickListener(AdViewListener listener);

    void trackImpression(Map<String, Object> params);

    void trackClick();

    void openTarget();

    String getEventTag();

    boolean isVideoAd();

    /** The ad's title (the native ad's d_()). */
    default String getTitle() {
        return d_();
    }

    /** The call-to-action text (h()). */
    default String getButtonText() {
        return h();
    }

    /** The ad's cover image URL (e()). */
    default String getCoverUrl() {
        return e();
    }

    /** The video's size from its video info; 0 when the ad has none. */
    default int getVideoWidth() {
        VideoInfo info = getVideoInfo();
        return info != null ? info.mWidth : 0;
    }

    default int getVideoHeight() {
        VideoInfo info = getVideoInfo();
        return info != null ? info.mHeight : 0;
    }

    /** Display options of the ad's player and panel; the defaults show none of them. */
    default int getShowTime() {
        return 0;
    }

    default boolean isShowClock() {
        return false;
    }

    default String getCornerText() {
        return "";
    }

    default boolean isShowIcon() {
        return false;
    }

    /** Closes the ad's panel (its end card); an ad without one has nothing to close. */
    default void dismissPanel() {
    }

    /** Text shown besides the title; none by default. */
    default String getExtraText() {
        return "";
    }

    /** Whether the ad is one of the app's own (custom) ads rather than a network's. */
    default boolean isCustomAd() {
        return false;
    }

    /**
     * BaseAdView calls onAdClicked after handling a click on the bound view.
     */
    interface AdViewListener {
        void onAdClicked();

        void onAdDismissed();
    }

    class VideoInfo {
        @SerializedName("height")
        public int mHeight;
        @SerializedName("img_uri")
        public String mImageUrl;
        @SerializedName("width")
        public int mWidth;
        @SerializedName("play_track_url_list")
        public List<String> mPlayTrackUrlList;
        @SerializedName("playover_track_url_list")
        public List<String> mPlayOverTrackUrlList;
        @SerializedName("video_signature")
        public String mSignature;
        @SerializedName("video_id")
        public String mId;
        @SerializedName("video_duration")
        public int mDuration;
        /**
         * Gson skips transient fields, so localPath is neither read from nor written to JSON.
         */
        public transient String localPath;

        /**
         * Both signature and id must be non-empty. AdData.hasPlayableVideo depends on this.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(mSignature) && !TextUtils.isEmpty(mId);
        }
    }
}

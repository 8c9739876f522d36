/*
 * Holds the statistic event types that AdEventReporter and LandingAdEvents pass to
 * StatisticManager. Each type names its tag through getTagName, and its fields become payload keys
 * through Gson's SerializedName. Types built on BaseAdEvent add the ad flag. Their extra params
 * are handed to the base class's combineMapV3 or combineJsonObjectV3 when the event is
 * constructed, while typed fields are filled in by the caller afterwards.
 */
package com.ss.android.application.article.ad.event;

import com.google.gson.annotations.SerializedName;

import com.ss.android.framework.statistic.event.BaseStatisticEvent;
import com.ss.android.framework.statistic.event.DislikeModels;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdEvents {
    /**
     * Every subclass serializes _ad_flag as 1. TrackUrlEvent and RealtimeClickEvent extend
     * BaseStatisticEvent directly, so their payloads do not carry this flag.
     */
    public static abstract class BaseAdEvent extends BaseStatisticEvent {

        @SerializedName("_ad_flag")
        public final int mAdFlag;

        public BaseAdEvent(){
            this.mAdFlag = 1;
        }
    }

    public static class DetailBackFeedEvent extends BaseAdEvent {

        @SerializedName("times")
        private int times;

        @SerializedName("interval")
        private long interval = 0;

        public DetailBackFeedEvent(long interval, int times) {
            this.interval = interval;
            this.times = times;
        }

        @Override
        public String getTagName() {
            // This is the same tag that AdEventReporter's NativeAd overload passes to the in-house
            // contract, so both forms of the back-to-feed event share one name.
            return "detailbackfeed_state";
        }
    }

    public static class BackSwitchFrontEvent extends BaseAdEvent {

        @SerializedName("interval")
        private long interval = 0;

        public BackSwitchFrontEvent(long interval) {
            this.interval = interval;
        }

        @Override
        public String getTagName() {
            return "backswitchfront_state";
        }
    }

    public static class CustomTagEvent extends BaseAdEvent {
        /**
         * Because the field is transient, Gson leaves it out of the payload. The tag name is used
         * only through getTagName and does not appear as a field.
         */
        private transient String tagName;

        public CustomTagEvent(String tagName, Map<String, Object> combineParams) {
            this.tagName = tagName;
            combineMapV3(combineParams);
        }

        @Override
        public String getTagName() {
            return tagName;
        }
    }

    public static class TrackUrlEvent extends BaseStatisticEvent {
        @Override
        public String getTagName() {
            return "ad_track_url";
        }

        @SerializedName("url")
        public String url;

        /**
         * Defaults to 1 unless a caller overwrites it. url, type and result start as null.
         */
        @SerializedName("is_localtest")
        public int isLocalTest = 1;

        @SerializedName("type")
        public String type;

        @SerializedName("result")
        public String result;
    }

    public static class DislikeClickEvent extends BaseAdEvent {

        public DislikeClickEvent(Map<String, Object> params) {
            combineMapV3(params);
        }

        @Override
        public String getTagName() {
            return "ad_dislike_click";
        }
    }

    public static class DislikeSubmitEvent extends BaseAdEvent {
        @SerializedName("ad_dislike_submit_state")
        public String mSubmitState;

        @SerializedName("ad_dislike_submit_reason")
        public String mSubmitReason;

        public DislikeSubmitEvent(Map<String, Object> params) {
            combineMapV3(params);
        }

        /**
         * The option must be non-null because its type is read directly. For example, a type of 3
         * is stored as "3".
         */
        public void setSubmitReason(DislikeModels.DislikeOption option) {
            mSubmitReason = String.valueOf(option.type);
        }

        /**
         * Returns a new map whose keys match the serialized names. A value that was never set is
         * stored as null rather than being left out.
         */
        public Map<String, Object> getSubmitParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("ad_dislike_submit_state", mSubmitState);
            params.put("ad_dislike_submit_reason", mSubmitReason);
            return params;
        }

        @Override
        public String getTagName() {
            return "ad_dislike_submit_click";
        }
    }

    public static class RealtimeClickEvent extends BaseStatisticEvent {

        @Override
        public String getTagName() {
            return "realtime_click";
        }

        @SerializedName("is_ad_event")
        public final String mIsAdEvent;

        @SerializedName("tag")
        public final String mTag;

        @SerializedName("value")
        public String mValue;

        @SerializedName("log_extra")
        public String mLogExtra;

        @SerializedName("category")
        public String mCategory;

        /**
         * The is_ad_event and tag fields are fixed at construction. Callers fill in value,
         * log_extra and category from the matching in-house event.
         */
        public RealtimeClickEvent() {
            this.mIsAdEvent = "1";
            this.mTag = "realtime_ad";
        }
    }

    public static class PackageFoundEvent extends BaseAdEvent {

        public PackageFoundEvent(JSONObject data) {
            // A null JSON object produces an event with no extra params instead of calling
            // combineJsonObjectV3.
            if (data != null) {
                combineJsonObjectV3(data);
            }
        }

        @Override
        public String getTagName() {
            return "package_found";
        }

    }

    public static class AdCloseEvent extends BaseAdEvent {

        @Override
        public String getTagName() {
            return "ad_close";
        }

        /**
         * Stays 0 unless the caller sets it after construction, as reportClose does.
         */
        @SerializedName("duration")
        public long mDuration;

        public AdCloseEvent(Map<String, Object> params) {
            combineMapV3(params);
        }
    }

    public static class AdDisappearEvent extends BaseAdEvent {

        @Override
        public String getTagName() {
            return "ad_disappear";
        }

        public AdDisappearEvent(Map<String, Object> params) {
            combineMapV3(params);
        }
    }

    public static class AdMuteClickEvent extends BaseAdEvent {
        @SerializedName("set_mute")
        int mIsMute;

        public AdMuteClickEvent(boolean isMute) {
            // For example, true is serialized as set_mute 1 and false as set_mute 0.
            mIsMute = isMute ? 1 : 0;
        }

        @Override
        public String getTagName() {
            return "ad_mute_click";
        }
    }
}

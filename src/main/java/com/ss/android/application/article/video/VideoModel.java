package com.ss.android.application.article.video;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.article.ad.model.EmbeddedNativeAd;
import com.ss.android.application.article.video.bitrate.BitrateInfo;
import com.ss.android.application.article.video.bitrate.UrlProvider;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gson-parsed video description. videoType is transient and only kept in step with type through
 * fromJsonString and setType, so assigning type directly leaves the type checks below stale.
 */
public class VideoModel {
    // Not serialized; derived from type via typeToCode
    public transient int videoType;
    public transient EmbeddedNativeAd primaryDataSource;
    public transient EmbeddedNativeAd secondaryDataSource;
    /** The ad the detail page shows with this video; kept on the model, not serialized. */
    public transient EmbeddedNativeAd nativeAd;
    /** Set once the detail page allows an ad for this video. */
    public transient boolean adAllowed;
    @SerializedName("type")
    public String type;
    @SerializedName("site")
    public String site;
    @SerializedName("id")
    public String id;
    @SerializedName("cdn_url")
    public String cdnUrl;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("duration")
    public double duration;
    @SerializedName("codec_type")
    public String codec;
    @SerializedName("landscape_enabled")
    public boolean landscapeEnable;
    @SerializedName("url_list")
    public List<VideoStreamUrl> urlList = new ArrayList<>();
    @SerializedName("auto_play")
    public int autoPlay = 1;
    @SerializedName("list_play")
    public boolean listPlay;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("extra")
    public VideoExtra extra = new VideoExtra();
    @SerializedName("video_share_download_url")
    public String videoShareDownloadUrl;
    @SerializedName("degrade")
    public VideoDegrade degrade;
    @SerializedName("referer_vars")
    public RefererVars refer;

    public boolean needsReset;

    public boolean enabledFlag;

    /**
     * Gson skips transient fields, so videoType is recomputed here after parsing. Without this
     * step every isXxx check sees 0.
     */
    /** The server gave a preload size for the first stream, so its start may be loaded ahead. */
    public boolean canPreload() {
        if (urlList == null || urlList.isEmpty() || urlList.get(0) == null) {
            return false;
        }
        java.util.Map<Long, Long> sizes = urlList.get(0).preloadSize;
        return sizes != null && !sizes.isEmpty();
    }

    public static VideoModel fromJsonString(String json) {
        VideoModel model = GsonProvider.getGson().fromJson(json, VideoModel.class);
        model.videoType = typeToCode(model.type);
        return model;
    }

    /**
     * Use this instead of writing the field, so videoType follows the new type.
     */
    public void setType(String type) {
        this.type = type;
        this.videoType = typeToCode(type);
    }

    // Maps the video type string to its numeric code; 0 for an empty or unknown type
    public static int typeToCode(String type) {
        if (!TextUtils.isEmpty(type)) {
            // Matching is exact and case-sensitive, so "YouTube" or "youtube " map to 0.
            if (type.equals("youtube")) {
                return 1;
            } else if (type.equals("youtube_leech")) {
                return 2;
            } else if (type.equals("facebook")) {
                return 3;
            } else if (type.equals("gif")) {
                return 4;
            } else if (type.equals("native")) {
                return 5;
            } else if (type.equals("youtube_ps")) {
                return 6;
            } else if (type.equals("native_encrypt")) {
                return 7;
            } else if (type.equals("gif_encrypt")) {
                return 8;
            } else if (type.equals("leech")) {
                return 9;
            }  else if (type.equals("dailymotion")) {
                return 10;
            }
        }
        return 0;
    }

    public static class VideoExtra {

        @SerializedName("rule")
        public String rule;
        @SerializedName("origin")
        public String origin;
    }

    public static class VideoStreamUrl implements BitrateInfo {
        @SerializedName("text")
        public String text;
        @SerializedName("bit_rate")
        public int bitRate;

        @SerializedName("codec_type")
        public String codecType;
        @SerializedName("urls")
        public List<String> urls;
        @SerializedName("preload_size")
        public Map<Long, Long> preloadSize;


        @Override
        public int getBitRate() {
            return bitRate;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public String getCodecType() {
            return codecType;
        }

        /**
         * Only the first url is ever used. Returns null when urls is null or empty.
         */
        @Override
        public String getFirstUrl() {
            if (urls != null && !urls.isEmpty()) {
                return urls.get(0);
            }
            return null;
        }
    }

    public boolean isNativeEncrypt() {
        return videoType == 7;
    }

    /**
     * 是否是 DailyMotion 视频
     */
    public boolean isDailymotion() {
        return videoType == 10;
    }

    public boolean isYoutubePs() {
        return videoType == 6;
    }

    public boolean isNative() {
        return videoType == 5;
    }

    /** A video the app hosts itself (native), offered in several bitrates. */
    public boolean isPgcVideo() {
        return isNative();
    }

    /**
     * Covers codes 2, 3, 4, 5, 7, 8, 9 and 10. Codes 0, 1 and 6 are not third party.
     */
    public boolean isThirdParty() {
        return isYoutubeLeech() || isFacebook() || isAnyGif() || isNativeEncrypt()
                || isNative()|| isLeech() || isDailymotion();
    }

    public boolean isYoutubeType() {
        // Code 2 counts as YouTube only while the setting is on. It is read on every call, so a
        // setting change applies without reparsing.
        return videoType == 1 || (SettingsManager.getInstance().getDegreeYoutubeLeech() && videoType == 2);
    }

    public boolean isYoutubeLeech() {
        return videoType == 2;
    }

    public boolean isFacebook() {
        return videoType == 3;
    }

    public boolean isLeech() {
        return videoType == 9;
    }

    public boolean isGif() {
        return videoType == 4;
    }

    public boolean isGifEncrypt() {
        return videoType == 8;
    }

    public boolean isAnyGif() {
        return videoType == 4 || videoType == 8;
    }

    /** A live stream (type "live"). */
    public boolean isLive() {
        return "live".equals(type);
    }

    /** The recording of a live stream (type "live_replay"). */
    public boolean isLiveReplay() {
        return "live_replay".equals(type);
    }

    /** The video can be saved to the device: one the app hosts itself (native), not a live stream. */
    public boolean isDownloadable() {
        return isNative() && !isLive();
    }

    /** The model names a video: it has an id. */
    public boolean isValid() {
        return !android.text.TextUtils.isEmpty(id);
    }

    /** Both sides are known, so the video's aspect ratio can size its cover. */
    public boolean hasValidSize() {
        return width > 0 && height > 0;
    }

    /** The video comes from a web page (leech, Dailymotion, Facebook), so a web view can play it. */
    public boolean canPlayInWeb() {
        return isLeech() || isYoutubeLeech() || isDailymotion() || isFacebook();
    }

    /** A YouTube video, which the YouTube player outside the native one can play. */
    public boolean canPlayExternal() {
        return isYoutubeType() || isYoutubePs();
    }

    /** The server lets the video play inline in the list (list_play). */
    public boolean isPlayable() {
        return listPlay;
    }

    /** The video's urls are stale and must be fetched again before it plays. */
    public boolean isExpired() {
        return needsReset;
    }

    /**
     * Null parts appear as the text "null", e.g. type "native", site null, id "42" gives
     * "native_null_42".
     */
    public String getCacheKey() {
        return type + "_" + site + "_" + id;
    }

    /**
     * Reads the urlList field on each call, so a list assigned later is still seen.
     */
    public UrlProvider urlProvider = new UrlProvider() {
        @Override
        public List<? extends BitrateInfo> getBitrateInfos() {
            return urlList;
        }
    };
}

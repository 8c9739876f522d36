package com.ss.android.application.article.video;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The video parameters of feed and video-link requests, and the video-link responses' data. */
public final class VideoMetaUtils {
    private VideoMetaUtils() {
    }

    /** The video_id parameter when withVideoId is set and the id is known; otherwise empty. */
    public static Map<String, Object> buildParams(String videoId, boolean withVideoId) {
        Map<String, Object> params = new HashMap<>();
        if (withVideoId && videoId != null && !videoId.isEmpty()) {
            params.put("video_id", videoId);
        }
        return params;
    }

    /** The parameters of the video link requests. */
    public static Map<String, Object> buildRequestParams(String videoId, boolean withVideoId) {
        return buildParams(videoId, withVideoId);
    }

    /** data of /api/2/video/link. */
    public static class VideoLinkData {
        @SerializedName("video_url")
        public String mVideoUrl;
    }

    /** data of /api/2/video/bitrate_link. */
    public static class VideoBitrateLinkData {
        @SerializedName("video_urls")
        public List<VideoModel.VideoStreamUrl> mVideoUrls;
    }
}

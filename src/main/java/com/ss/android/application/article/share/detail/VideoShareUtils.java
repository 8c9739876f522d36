/*
 * Helpers for sharing a video: they build request parameters, derive a local file name from a
 * video id, and look that file up in the share directory. Each lookup method resolves the same
 * share directory. Each returns false or null when the file is absent, so callers check the result
 * before sharing.
 */
package com.ss.android.application.article.share.detail;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.article.video.VideoMetaUtils;
import com.ss.android.application.social.SocialFileUtils;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.utils.file.AppFileProvider;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;
import java.util.Map;

public class VideoShareUtils {

  /**
   * Adds the logo under the "logo" key to the map from VideoMetaUtils.buildParams, replacing any
   * entry already stored under that key.
   */
  public static Map<String, Object> buildVideoParams(String videoId, String logo) {
    Map<String, Object> params = VideoMetaUtils.buildParams(videoId, true);
    params.put("logo", logo);
    return params;
  }

  /**
   * Appends .mp4 to the id, so id "42" gives "42.mp4".
   */
  public static String getVideoFileName(String videoId) {
    return videoId + ".mp4";
  }

  public static boolean isVideoDownloaded(String fileName, Activity context) {
    if (StringUtils.isEmpty(fileName)) {
      return false;
    }
    File dir = SocialFileUtils.getShareDir(context, true);
    File file = new File(dir, fileName);
    return file.exists();
  }

  /**
   * Returns a content Uri from AppFileProvider rather than a raw path, or null when the file is
   * missing.
   */
  public static Uri getVideoUri(String fileName) {
    File dir = SocialFileUtils.getShareDir(ArticleApplication.getInstance(), true);
    File file = new File(dir, fileName);
    if (file.exists()) {
      return AppFileProvider.Companion.getUriForFile(ArticleApplication.getInstance(), file);
    }
    return null;
  }

  public static String getVideoPath(String fileName) {
    File dir = SocialFileUtils.getShareDir(ArticleApplication.getInstance(), true);
    File file = new File(dir, fileName);
    if (file.exists()) {
      return file.getAbsolutePath();
    }
    return null;
  }

  /**
   * The SerializedName annotations map these fields to the JSON keys status and
   * video_share_download_url.
   */
  public class ShareDownloadInfo {
    @SerializedName("status")
    public String mStatus;
    @SerializedName("video_share_download_url")
    public String mVideoUrl;
  }

  public interface ShareDialogListener {
    void onConfirm();
    void onCancel();
  }
}

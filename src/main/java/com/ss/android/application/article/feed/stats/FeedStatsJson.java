/*
 * Builds JSON statistics objects from the ad upload info, device info and legacy app id supplied
 * by AdSymphonyManager, plus optional GPS data. Any Throwable is reported, and the partly filled
 * object is still returned.
 */
package com.ss.android.application.article.feed.stats;

import com.google.gson.JsonObject;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.ad.symphony.AdSymphonyManager;
import com.ss.android.framework.setting.LocationSettings;
import com.ss.android.framework.statistic.ErrorReporter;

public class FeedStatsJson {
  public static String buildStatsJson(boolean addGps, boolean addAdsInfo) {
    JsonObject object = new JsonObject();
    try {
      // With both flags false nothing is added and the string is "{}".
      if (addAdsInfo) {
        addStats("stream", object);
      }
      if (addGps) {
        object.addProperty("gps_info", LocationSettings.Companion.getLocation());
      }
    } catch (Throwable throwable) {
      ErrorReporter.report(throwable);
    }
    return object.toString();
  }

  public static JsonObject buildInfoJson() {
    JsonObject jsonObject = new JsonObject();
    try {
      addStats("info", jsonObject);
    } catch (Throwable throwable) {
      ErrorReporter.report(throwable);
    }
    return jsonObject;
  }

  public static JsonObject buildPostPatchJson() {
    JsonObject jsonObject = new JsonObject();
    try {
      addStats("post_patch", jsonObject);
    } catch (Throwable throwable) {
      ErrorReporter.report(throwable);
    }
    return jsonObject;
  }

  /**
   * Adds three parts in a fixed order: upload info tagged with type, then device info, then the
   * legacy app id; if one throws, the later ones are skipped.
   */
  private static void addStats(String type, JsonObject jsonObject) {
    BaseApplication app = BaseApplication.getInstance();
    AdSymphonyManager.getInstance(app).addAdUploadInfo(type, jsonObject);
    AdSymphonyManager.getInstance(app).addDeviceInfo(jsonObject);
    AdSymphonyManager.getInstance(app).addLegacyAppId(jsonObject);
  }
}

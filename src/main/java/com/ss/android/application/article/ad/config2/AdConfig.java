/*
 * Singleton store of ad settings kept in the ad_model shared preferences through ObservableHolder
 * wrappers, each with a key and a default. applyConfig copies values from the fetched app settings
 * into these wrappers in one bulk edit, and readers take their values from the wrappers. getAdData
 * exposes the stored ad data object. Interstitial settings are not stored here and are parsed
 * again from the settings manager on each call.
 */
package com.ss.android.application.article.ad.config2;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.article.ad.config.InterstitialSettings;
import com.ss.android.application.article.ad.model.AdData;
import com.ss.android.application.article.ad.util.InterstitialAdHelper;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.sharedpref.ObservableHolder;

import java.util.ArrayList;
import java.util.List;

public class AdConfig extends ObservableHolder {
  /**
   * Created when the class loads, so getInstance never returns null and every wrapper exists
   * before any caller reads it.
   */
  private static AdConfig instance = new AdConfig();

  /**
   * Each wrapper's string is its preference key, so renaming one leaves values already saved under
   * the old key unread.
   */
  public ObservableHolder.SharePrefBoolean preloadFeedFirstAdAhead =
      new ObservableHolder.SharePrefBoolean("preload_feed_first_ad_ahead", false);

  /**
   * enable whether use facebook mediaView widget
   */
  public ObservableHolder.SharePrefBoolean enableFacebookAdUsingMediaView =
      new ObservableHolder.SharePrefBoolean("enable_facebook_ad_using_media_view", true);

  /**
   * enable whether use google mediaView widget
   */
  public ObservableHolder.SharePrefBoolean enableGoogleAdUsingMediaView =
      new ObservableHolder.SharePrefBoolean("enable_google_ad_using_media_view", false);

  /**
   * status whether clear old start page ad image
   */
  public ObservableHolder.SharePrefBoolean oldSplashImageClearedSecond =
      new ObservableHolder.SharePrefBoolean("old_splash_image_cleared_second", false);

  public ObservableHolder.SharePrefBoolean enableFbPostVideoAdPrediction =
      new ObservableHolder.SharePrefBoolean("enable_fb_post_video_ad_prediction", false);

  public ObservableHolder.SharePrefBoolean enablePreloadVideoAd =
      new ObservableHolder.SharePrefBoolean("enable_preload_video_ad", true);

  public ObservableHolder.SharePrefInt adPostpatchMinVideoLength =
      new ObservableHolder.SharePrefInt("ad_postpatch_min_video_length", 10);
  public ObservableHolder.SharePrefInt adPostpatchLoadAdOpportunity =
      new ObservableHolder.SharePrefInt("ad_postpatch_load_ad_opportunity", 80);
  public DebugSettingValue jsActLogUrl =
      new DebugSettingValue("js_actlog_url", null);
  /**
   * Saved as JSON and read back through a Gson TypeToken, which keeps the List<AdApiConfig>
   * element type that erasure would otherwise lose. The default is an empty list.
   */
  public ObservableHolder.ObservableValue<List<AdApiConfig>> adApiConfig =
      new ObservableHolder.ObservableValue<>("ad_api_config", new ArrayList<>(), new
      TypeProvider<List<AdApiConfig>>() {
        @Override protected TypeToken<List<AdApiConfig>> getTypeToken() {
          return new TypeToken<List<AdApiConfig>>() {
          };
        }

      });

  public ObservableHolder.SharePrefBoolean feedVideoAdShowControlBar =
      new ObservableHolder.SharePrefBoolean("feed_video_ad_show_control_bar", true);

  public ObservableHolder.SharePrefInt fbAdEnableIntensiveStyle =
      new ObservableHolder.SharePrefInt("fb_ad_enable_intensive_style", 0);

  public ObservableHolder.SharePrefBoolean usePersonalizedAds =
      new ObservableHolder.SharePrefBoolean("use_personalized_ads", true);

  /**
   * applyConfig leaves these counters and times untouched. The two pre-time values start at
   * InterstitialAdHelper.NOT_SET until they are written.
   */
  public ObservableHolder.SharePrefInt enterBackgroundTimes =
      new ObservableHolder.SharePrefInt("enter_background_times", 0);
  public ObservableHolder.SharePrefInt detailToFeedTimes =
      new ObservableHolder.SharePrefInt("detail_to_feed_times", 0);
  public ObservableHolder.SharePrefInt preEnterBackgroundTime =
      new ObservableHolder.SharePrefInt("pre_enter_background_time", InterstitialAdHelper.NOT_SET);
  public ObservableHolder.SharePrefInt preDetailToFeedTime =
      new ObservableHolder.SharePrefInt("pre_detail_to_feed_time", InterstitialAdHelper.NOT_SET);
  public ObservableHolder.SharePrefLong preRecodeDate =
      new ObservableHolder.SharePrefLong("pre_recode_date", 0L);
  public ObservableHolder.SharePrefBoolean enableAdApplink =
      new ObservableHolder.SharePrefBoolean("enable_ad_applink", true);

  public static AdConfig getInstance() {
    return instance;
  }

  /**
   * Private, so the instance created at class load stays the only one.
   */
  private AdConfig() {
  }

  /**
   * Version 0 together with an empty onMigrate means no migration step runs on stored data.
   */
  @Override protected int getMigrationVersion() {
    return 0;
  }

  @Override protected String getPrefName() {
    return "ad_model";
  }

  @Override protected void onMigrate(int oldVersion) {}

  public void applyConfig(final AppSettings settings) {
    // Passing the same transaction to every setValue batches all these writes into one edit
    // instead of one write per field.
    bulk(new BulkUpdate() {
      @Override
      public void run(Editor transaction) {
        preloadFeedFirstAdAhead.setValue(settings.preloadFeedFirstAdAhead, transaction);
        enableFacebookAdUsingMediaView.setValue(settings.enableFbMediaView, transaction);
        enableGoogleAdUsingMediaView.setValue(settings.enableAdMobMediaView, transaction);
        enableFbPostVideoAdPrediction.setValue(settings.enableFbPostVideoAdPrediction, transaction);
        enablePreloadVideoAd.setValue(settings.enablePreloadVideoAd, transaction);
        adPostpatchMinVideoLength.setValue(settings.adPostPatchMinVideoLength, transaction);
        adPostpatchLoadAdOpportunity.setValue(settings.adPostPatchLoadAdOpportunity, transaction);
        jsActLogUrl.setValue(settings.adJsActLogUrl, transaction);
        feedVideoAdShowControlBar.setValue(settings.feedVideoAppAdShowControlBar, transaction);
        enableAdApplink.setValue(settings.enableAdAppLink,transaction);

        // When the server sends no ad data, the intensive-style flag, the API config list and the
        // stored ad data keep their previous values.
        if (settings.mAdData != null) {
          fbAdEnableIntensiveStyle.setValue(settings.mAdData.fbAdEnableIntensiveStyle, transaction);

          adApiConfig.setValue(settings.mAdData.mAdApiConfigs, transaction);

          adData.setValue(settings.mAdData, transaction);
        }
      }
    });
  }

  /**
   * The wrapper was created with a new AdData as its default, used before any ad data has been
   * applied.
   */
  public AdData getAdData() {
    return adData.getValue();
  }

  /**
   * Read on every call from the interstitial service's settings, so a change applies at once.
   */
  public InterstitialSettings getInterstitialSettings() {
    return InterstitialSettings.fromJson(SettingsManager.getInstance().getInterstitialSettings());
  }

  /**
   * Declared last, but like every instance field it is initialized when the singleton is
   * constructed, before applyConfig or getAdData can run. Unlike the other wrappers, it has
   * package access.
   */
  ObservableValue<AdData> adData =
      new ObservableValue<>("ad_data", new AdData(), new TypeProvider<AdData>() {
        @Override protected TypeToken<AdData> getTypeToken() {
          return new TypeToken<AdData>() {
          };
        }
      });
}

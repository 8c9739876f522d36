/*
 * Defers AppsFlyer setup until the main page activity is ready: the listener's shouldStart accepts
 * only non-null main page activities, and onActivityReady then runs startAppsFlyerTracking. That
 * method sets preinstall attribution from channel data read out of the installed APK file when
 * present, configures collection flags, host and customer user id, starts tracking with
 * AppConfig.APPS_FLYER_SECRET, sends an App Active event with the locale language and region, and
 * finally starts the attribution tracker.
 */
package com.ss.android.article.pagenewark.init.action;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.ss.android.agilelogger.AgileLog;
import com.ss.android.application.app.install.attribution.AttributionTracker;
import com.ss.android.application.app.mainpage.init.MainPageInit;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.navigation.AppConfigManager;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;
import com.ss.android.framework.statistic.ActivityMonitor;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.i18n.apkinjector.impl.v2.ApkSignatureV2Injector;
import com.ss.android.utils.JsonUtils;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppsFlyerInitAction implements ModuleInitializer {

  @Override
  public void initBuzzAccount(Application application) {
    ActivityMonitor.getInstance().addListener(new ActivityMonitor.ActivityListener(){
      @Override
      public void onActivityReady(Activity activity) {
        startAppsFlyerTracking(application);
      }
      @Override
      public boolean shouldStart(Activity activity) {
        return (activity != null) && MainPageInit.isMainPageActivity(activity);
      }
    });
  }

  @Override
  public void trackPageEvent(String pageName) {

  }

  void startAppsFlyerTracking(Application application){
    // read from inner channel, if has value then use this value
    ApkSignatureV2Injector apkSignatureV2Injector = new ApkSignatureV2Injector();
    String innerPackageSource =
        apkSignatureV2Injector.readChannelData(application.getPackageCodePath());
    // Empty or null channel data skips attribution; a parse failure is reported and tracking still
    // goes ahead.
    if (!TextUtils.isEmpty(innerPackageSource)) {
      AgileLog.d("source_hook_info", "appsFlyerStartTracking force apk");
      try {
        JSONObject jsonData = JsonUtils.parse(innerPackageSource);
        // Falls back to apk when apk_source is absent, e.g. channel data {} gives source apk.
        String source = jsonData.optString("apk_source", "apk");
        AppsFlyerLib.getInstance().setPreinstallAttribution(source, "", "");
      } catch (Exception e) {
        ErrorReporter.report(e);
      }
    } else {
      AgileLog.d("source_hook_info", "appsFlyerStartTracking not force apk");
    }

    AppsFlyerLib.getInstance().setCollectIMEI(false);
    AppsFlyerLib.getInstance().setCollectAndroidID(true);
    String host = AppConfigManager.getInstance().getHostUrl();
    AppsFlyerLib.getInstance().setHost(application, host);
    // Customer user id is set only on KITKAT (API 19) and later; older devices start tracking
    // without one.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      String deviceId = AppLog.getDeviceId(application, true);
      AppsFlyerLib.getInstance().setCustomerUserId(deviceId);
    }
    // All configuration calls above come before startTracking.
    AppsFlyerLib.getInstance().startTracking(application, AppConfig.APPS_FLYER_SECRET);
    Map<String,Object> properties = new HashMap<>();
    // Read from Locale.getDefault() at call time, e.g. an en_US device sends Language en and
    // Region US.
    properties.put("Language", Locale.getDefault().getLanguage());
    properties.put("Region", Locale.getDefault().getCountry());
    AppsFlyerLib.getInstance().trackEvent(application, "App Active", properties);
    Logger.info("AppsFlyer", "Send AppsFlyer App Active");

    AttributionTracker.start(application);
  }
}

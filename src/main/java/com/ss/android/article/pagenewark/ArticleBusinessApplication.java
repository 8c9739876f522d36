/*
 * Fills AppConfig with fixed build values before the base context attaches, then, outside
 * sub-processes, installs a BusinessDelegate on AppConfigManager and injects dependencies into
 * this application before the inherited onCreate runs. Android calls attachBaseContext before
 * onCreate, so AppConfig is already populated for everything that runs in onCreate, and the
 * delegate is in place before createInjector is called.
 */
package com.ss.android.article.pagenewark;

import android.content.Context;

import com.ss.android.article.pagenewark.business.BusinessDelegate;
import com.ss.android.article.pagenewark.business.LocaleConfig;
import com.ss.android.article.pagenewark.navigation.AppConfigManager;
import com.ss.android.framework.finder.AppEnvironment;

public class ArticleBusinessApplication extends ArticleApplication {

  @Override
  protected void attachBaseContext(Context base) {
    // Runs ahead of super.attachBaseContext, so AppConfig is filled even before the base class
    // attaches its context.
    initDynamics();
    super.attachBaseContext(base);
  }

  @Override
  public void onCreate() {
    // Sub-processes skip delegate setup and injection but still call super.onCreate, which returns
    // early for them after the BaseApplication step.
    if(!AppEnvironment.isSubProcess()) {
      initCoreModules();
      // Happens before super.onCreate, so injection is complete before the inherited startup steps
      // run.
      AppConfigManager.getInstance().createInjector(false, this).inject(this);
    }

    super.onCreate();
  }

  /**
   * Runs in every process, sub-processes included, because attachBaseContext has no process check.
   */
  private static void initDynamics() {
    AppConfig.VERSION_CODE                    = 89302;
    AppConfig.VERSION_MAJOR                   = 893;
    AppConfig.VERSION_NAME                    = "8.9.3.02";
    AppConfig.BUILD_NUMBER                    = 1111;
    AppConfig.BUILD_NUMBER_STRING             = "1111";
    AppConfig.PACKAGE_NAME                    = "com.ss.android.article.whatshot";
    AppConfig.IS_DEBUG                        = false;
    AppConfig.IS_TEST                         = false;
    AppConfig.IS_LOGGING                      = false;
    AppConfig.IS_STAGING                      = false;
    AppConfig.CHANNEL                         = "null";
    AppConfig.SUB_CHANNEL                     = "null";
    AppConfig.IS_RELEASE                      = true;
    AppConfig.APP_ID_STRING                   = "com.ss.android.article.whatshot";
    AppConfig.VERSION_DISPLAY                 = "8.9.3";
    AppConfig.UPDATE_VERSION_CODE             = 893;
    AppConfig.UPDATE_VERSION_NAME             = "8.9.3";
    AppConfig.MIN_VERSION_CODE                = 893;
    AppConfig.APP_DISPLAY_NAME                = "Daily News";
    AppConfig.DEFAULT_LOCALE                  = "en_us";
    AppConfig.SUPPORTED_LOCALES               = LocaleConfig.supportedLocales;
    AppConfig.API_KEY_PRIMARY                 = "YOUR_API_KEY_PRIMARY";
    AppConfig.API_KEY_SECONDARY               = "YOUR_API_KEY_SECONDARY";
    AppConfig.MAPS_API_KEY                    = "YOUR_MAPS_API_KEY";
    AppConfig.APPS_FLYER_KEY                  = "YOUR_APPS_FLYER_KEY";
    AppConfig.GOOGLE_CLIENT_ID                = "YOUR_GOOGLE_CLIENT_ID";
    AppConfig.IS_PUSH_ENABLED                 = true;
    AppConfig.PUSH_FLAG                       = "false";
    AppConfig.APPS_FLYER_SECRET               = "YOUR_APPS_FLYER_SECRET";
    AppConfig.IS_ANALYTICS_ENABLED            = false;
    AppConfig.BUILD_CODE                      = 89302;
    AppConfig.BUILD_VERSION                   = "8.9.3.02";
    AppConfig.IS_OVERSEAS                     = false;
    AppConfig.IS_HOTFIX                       = "false";
    AppConfig.EXTRA_CONFIG                    = "";
  }

  /**
   * Called only from onCreate outside sub-processes, and always before the injector is created.
   */
  private static void initCoreModules() {
    AppConfigManager.getInstance().setDelegate(new BusinessDelegate());
  }
}

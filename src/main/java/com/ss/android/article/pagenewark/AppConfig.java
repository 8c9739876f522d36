/*
 * Holds process-wide build and environment settings as public static fields with no initializers,
 * so each reads as 0, false or null until ArticleBusinessApplication.initDynamics assigns it
 * during attachBaseContext. They are plain mutable statics shared by every class in the process;
 * AppsFlyerInitAction, for one, reads APPS_FLYER_SECRET when it starts tracking.
 */
package com.ss.android.article.pagenewark;

public class AppConfig {
  public static int VERSION_CODE;
  public static int VERSION_MAJOR;
  public static String VERSION_NAME;
  public static int BUILD_NUMBER;
  public static String BUILD_NUMBER_STRING;
  public static String PACKAGE_NAME;
  public static boolean IS_DEBUG;
  public static boolean IS_TEST;
  public static boolean IS_LOGGING;
  public static boolean IS_STAGING;
  public static String CHANNEL;
  public static String SUB_CHANNEL;
  public static boolean IS_RELEASE;
  public static String APP_ID_STRING;
  public static String VERSION_DISPLAY;
  public static int UPDATE_VERSION_CODE;
  public static String UPDATE_VERSION_NAME;
  public static int MIN_VERSION_CODE;
  public static String APP_DISPLAY_NAME;
  public static String DEFAULT_LOCALE;
  /**
   * Assigned by reference from LocaleConfig.supportedLocales, so both names point to the same
   * array and element changes show through either.
   */
  public static String[] SUPPORTED_LOCALES;
  public static String API_KEY_PRIMARY;
  public static String API_KEY_SECONDARY;
  public static String MAPS_API_KEY;
  public static String APPS_FLYER_KEY;
  public static String GOOGLE_CLIENT_ID;
  public static boolean IS_PUSH_ENABLED;
  public static String PUSH_FLAG;
  public static String APPS_FLYER_SECRET;
  public static boolean IS_ANALYTICS_ENABLED;
  public static int BUILD_CODE;
  public static String BUILD_VERSION;
  public static boolean IS_OVERSEAS;
  public static String IS_HOTFIX;
  public static String EXTRA_CONFIG;
  /**
   * initDynamics does not assign these four flags, so they keep their default false unless other
   * code sets them.
   */
  public static boolean accountSdkEnabled;
  public static boolean loginDialogEnabled;
  public static boolean feedLanguageEnabled;
  public static boolean isDownloadMode;
}

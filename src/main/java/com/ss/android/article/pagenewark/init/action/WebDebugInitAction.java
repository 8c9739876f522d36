/*
 * In debug mode turns on WebView remote debugging and verbose logging for the app logger, the
 * BlinkFeed util and DebugLog, then, in the main process, fires the configured launch callback if
 * one exists.
 */
package com.ss.android.article.pagenewark.init.action;

import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

import com.bytedance.common.utility.DebugLog;
import com.htc.blinkfeed.Util;
import com.ss.android.article.pagenewark.navigation.AppConfigManager;
import com.ss.android.article.pagenewark.navigation.LaunchCallback;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;
import com.ss.android.common.util.DurationFormatter;
import com.ss.android.framework.finder.AppEnvironment;
import com.ss.android.utils.kit.Logger;

public class WebDebugInitAction implements ModuleInitializer {
  @Override
  public void initBuzzAccount(Application application) {
    enableWebDebugging(application);
  }

  @Override
  public void trackPageEvent(String pageName) {

  }

  private void enableWebDebugging(Application app) {
    boolean debug = DurationFormatter.isDebugMode();
    boolean debugWeb = false;
    if (debug) {
      try {
        // The call exists from KITKAT (API 19); on older versions debugWeb still becomes true, so
        // verbose logging is turned on anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          WebView.setWebContentsDebuggingEnabled(true);
        }
        debugWeb = true;
      } catch (Throwable e) {
        debugWeb = false;
      }
    }
    if (debugWeb) {
      Logger.setLevel(android.util.Log.VERBOSE);
      Util.DebugLoger.setDebug(true);
      DebugLog.setLevel(android.util.Log.VERBOSE);
    }

    // The launch callback runs whether or not debug mode is on, only in the main process, and is
    // skipped when null.
    if(AppEnvironment.isMainProcess()){
      LaunchCallback launchCallback = AppConfigManager.getInstance().getLaunchCallback();
      if(launchCallback != null){
        launchCallback.onLaunch();
      }
    }
  }
}

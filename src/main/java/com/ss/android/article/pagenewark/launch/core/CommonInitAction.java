package com.ss.android.article.pagenewark.launch.core;

import android.app.Application;

import com.ss.android.application.app.core.util.slardar.monitor.SlardarMonitor;
import com.ss.android.application.applog.AntiSpamInitializer;
import com.ss.android.article.pagenewark.lifecycle.PageStayTracker;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;

/**
 * The core chain's common step: registers the page-stay tracker (app enter/exit, page stay,
 * background), hooks the anti-spam callback into the app log and sets up the performance monitor
 * (whose page-state listener the post-launch task registers).
 */
public class CommonInitAction implements ModuleInitializer {
  @Override
  public void initBuzzAccount(Application application) {
    application.registerActivityLifecycleCallbacks(new PageStayTracker());
    AntiSpamInitializer.init();
    SlardarMonitor.initMonitor(application);
  }

  @Override
  public void trackPageEvent(String pageName) {
  }
}

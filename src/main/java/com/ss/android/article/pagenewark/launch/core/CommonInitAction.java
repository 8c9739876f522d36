package com.ss.android.article.pagenewark.launch.core;

import android.app.Application;

import com.ss.android.application.applog.AntiSpamInitializer;
import com.ss.android.article.pagenewark.lifecycle.PageStayTracker;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;

/**
 * The core chain's common step: registers the page-stay tracker (app enter/exit, page stay,
 * background) and hooks the anti-spam callback into the app log.
 */
public class CommonInitAction implements ModuleInitializer {
  @Override
  public void initBuzzAccount(Application application) {
    application.registerActivityLifecycleCallbacks(new PageStayTracker());
    AntiSpamInitializer.init();
  }

  @Override
  public void trackPageEvent(String pageName) {
  }
}

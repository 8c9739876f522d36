/*
 * Registers a PageManager listener that forwards each page start and stop to StatisticHelper along
 * with the application, so page logging begins at this point; trackPageEvent does nothing.
 */
package com.ss.android.article.pagenewark.init.action;

import android.app.Application;

import com.ss.android.article.pagenewark.navigation.ModuleInitializer;
import com.ss.android.framework.page.PageManager;
import com.ss.android.framework.statistic.StatisticHelper;

public class PageTrackInitAction implements ModuleInitializer {
  @Override
  public void initBuzzAccount(Application application) {
    PageManager.getInstance().addListener(new PageManager.PageListener() {
      @Override
      public void onPageStart(String pageName) {
        StatisticHelper.logPageStart(application,pageName);
      }

      @Override
      public void onPageStop(String pageName) {
        StatisticHelper.logPageStop(application,pageName);
      }
    });
  }

  @Override
  public void trackPageEvent(String pageName) {

  }
}

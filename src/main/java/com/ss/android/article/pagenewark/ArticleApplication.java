/*
 * Extends base application startup so that, only outside sub-processes, slide-back support is
 * installed and one wall-clock timestamp is recorded to both the startup timer and the launch
 * tracker.
 */
package com.ss.android.article.pagenewark;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.finder.AppEnvironment;
import com.ss.android.launch.LaunchTracker;
import com.ss.android.launch.StartupTimer;
import com.ss.android.uilib.base.page.slideback.SlideBackHelper;

public class ArticleApplication extends BaseApplication {

  @Override
  public void onCreate() {
    super.onCreate();

    if (AppEnvironment.isSubProcess()) {
      return;
    }
    SlideBackHelper.install(this);

    // A single reading feeds both trackers so their start marks match exactly.
    Long currentTimeMillis = System.currentTimeMillis();
    StartupTimer.getInstance().mark(currentTimeMillis);
    LaunchTracker.INSTANCE.setResumeTime(currentTimeMillis);
  }
}

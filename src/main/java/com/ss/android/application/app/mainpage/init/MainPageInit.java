package com.ss.android.application.app.mainpage.init;

import android.app.Activity;

/**
 * Which activity is the app's main page; registered at start by BottomTabModuleLoader.
 */
public final class MainPageInit {
  public static Class<? extends Activity> mainPageActivity;

  private MainPageInit() {
  }

  public static boolean isMainPageActivity(Activity activity) {
    return activity != null && mainPageActivity != null && mainPageActivity.isInstance(activity);
  }
}

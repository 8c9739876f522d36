package com.ss.android.application.app.mainpage.init;

import android.app.Activity;

/** Registers the bottom tab module's main page. */
public class BottomTabModuleLoader {
  public void load(Class<? extends Activity> mainPage) {
    MainPageInit.mainPageActivity = mainPage;
  }
}

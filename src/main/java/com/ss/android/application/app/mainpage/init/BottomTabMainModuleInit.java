package com.ss.android.application.app.mainpage.init;

import android.app.Activity;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;

/** The bottom tab module: its main page activity. */
public class BottomTabMainModuleInit {
  public Class<? extends Activity> get() {
    return BottomTabMainActivity.class;
  }
}

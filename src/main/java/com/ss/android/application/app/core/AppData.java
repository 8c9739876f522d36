package com.ss.android.application.app.core;

import android.app.Activity;

import com.ss.android.framework.lifecycle.activity.ActivityLifecycleTracker;

/** App-wide runtime state: the page in front and what the user has done on the main page. */
public class AppData {
  private static final AppData INSTANCE = new AppData();
  private boolean videoTabSelected;

  public static AppData inst() {
    return INSTANCE;
  }

  public Activity getCurrentActivity() {
    return ActivityLifecycleTracker.getTopActivity();
  }

  /** Once the video tab has been opened it stays marked for this run. */
  public void setVideoTabSelected(boolean selected) {
    videoTabSelected = selected;
  }
}

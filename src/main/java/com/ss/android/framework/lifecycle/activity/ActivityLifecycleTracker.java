/*
 * Keeps a weak reference to the activity most recently created or resumed, which getTopActivity
 * returns. The reference is dropped when that same activity is destroyed. Nothing is tracked until
 * init registers the singleton with the application.
 */
package com.ss.android.framework.lifecycle.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** Follows which of the app's activities is in front. */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
  private static final ActivityLifecycleTracker INSTANCE = new ActivityLifecycleTracker();
  /**
   * The weak reference keeps the tracker from holding a destroyed activity in memory.
   */
  private WeakReference<Activity> top = new WeakReference<>(null);

  public static void init(Application application) {
    application.registerActivityLifecycleCallbacks(INSTANCE);
  }

  public static Activity getTopActivity() {
    return INSTANCE.top.get();
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    top = new WeakReference<>(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
    top = new WeakReference<>(activity);
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Another activity's destruction leaves top alone. For example, if A is resumed, B is created
    // and resumed, and then B is destroyed, top becomes null, not A, until A resumes again.
    if (top.get() == activity) {
      top = new WeakReference<>(null);
    }
  }
}

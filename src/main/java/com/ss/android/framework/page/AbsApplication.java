/*
 * Gives dagger's AndroidInjection a single injector that dispatches on the runtime type of the
 * instance. It picks the activity, support fragment or framework fragment injector that
 * PageInjector has set.
 */
package com.ss.android.framework.page;

import android.app.Activity;
import android.app.Application;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * The application's base: holds the injectors its component hands over (see PageInjector), and
 * injects each activity or fragment that asks through AndroidInjection.
 */
public abstract class AbsApplication extends Application implements HasAndroidInjector {
  /**
   * These fields are package-private so that PageInjector, in the same package, can set them.
   * Until it does they are null.
   */
  DispatchingAndroidInjector<Activity> activityInjector;
  DispatchingAndroidInjector<android.app.Fragment> fragmentInjector;
  DispatchingAndroidInjector<androidx.fragment.app.Fragment> supportFragmentInjector;

  @Override
  public AndroidInjector<Object> androidInjector() {
    return instance -> {
      if (instance instanceof Activity && activityInjector != null) {
        activityInjector.inject((Activity) instance);
      } else if (instance instanceof androidx.fragment.app.Fragment && supportFragmentInjector != null) {
        supportFragmentInjector.inject((androidx.fragment.app.Fragment) instance);
      } else if (instance instanceof android.app.Fragment && fragmentInjector != null) {
        fragmentInjector.inject((android.app.Fragment) instance);
      } else {
        // This is reached when the instance is none of the three types, or when the matching
        // injector hasn't been set yet.
        throw new IllegalStateException("no injector for " + instance.getClass().getName());
      }
    };
  }
}

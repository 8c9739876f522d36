/*
 * Static setters that put the component's dispatching injectors into the application's
 * package-private fields. They must run before the first injection, or androidInjector throws for
 * that type.
 */
package com.ss.android.framework.page;

import android.app.Activity;

import dagger.android.DispatchingAndroidInjector;

/** Hands the application component's injectors to the application. */
public final class PageInjector {
  private PageInjector() {
  }

  public static void injectActivities(AbsApplication app, DispatchingAndroidInjector<Activity> injector) {
    app.activityInjector = injector;
  }

  public static void injectFragments(AbsApplication app, DispatchingAndroidInjector<android.app.Fragment> injector) {
    app.fragmentInjector = injector;
  }

  public static void injectSupportFragments(AbsApplication app,
      DispatchingAndroidInjector<androidx.fragment.app.Fragment> injector) {
    app.supportFragmentInjector = injector;
  }
}

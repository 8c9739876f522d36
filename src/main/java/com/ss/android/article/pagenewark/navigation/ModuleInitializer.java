package com.ss.android.article.pagenewark.navigation;

import android.app.Application;

/**
 * One step of the app's start chains: given the application once, then told the chain's tags.
 * Its parts name the two calls in several ways; each name hands on to the next, so a step
 * overrides whichever name it uses and the chain calls init and onTag.
 */
public interface ModuleInitializer {
  default void init(Application application) {
    run(application);
  }

  default void run(Application application) {
    initBuzzAccount(application);
  }

  default void initBuzzAccount(Application application) {
    attachApplication(application);
  }

  default void attachApplication(Application application) {
  }

  default void onTag(String tag) {
    onEvent(tag);
  }

  default void onEvent(String event) {
    trackPageEvent(event);
  }

  default void trackPageEvent(String pageName) {
    setLocale(pageName);
  }

  default void setLocale(String locale) {
  }
}

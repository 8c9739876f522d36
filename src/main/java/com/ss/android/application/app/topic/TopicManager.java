/*
 * Holds one process-wide topic launcher and an enabled flag in static fields, and getInstance
 * falls back to the default launcher when none has been set.
 */
package com.ss.android.application.app.topic;

import com.ss.android.application.article.detail.newdetail.topic.TopicLauncher;

public class TopicManager {

  private static TopicLauncher instance;
  private static boolean enabled;

  public static void setInstance(TopicLauncher instanceValue) {
    instance = instanceValue;
  }

  public static TopicLauncher getInstance() {
    // A launcher set through setInstance is kept, and passing null to setInstance makes the next
    // call create the default again.
    if (instance == null) {
      instance = new TopicLauncher.DefaultTopicLauncher();
    }
    return instance;
  }

  public static void setEnabled(boolean enabledValue) {
    enabled = enabledValue;
  }

  public static boolean isEnabled() {
    return enabled;
  }
}

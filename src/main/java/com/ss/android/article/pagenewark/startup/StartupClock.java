package com.ss.android.article.pagenewark.startup;

/** When the application's start-up began (ms), set by SdkInitializer. */
public final class StartupClock {
  public static long appStartTime;

  private StartupClock() {
  }
}

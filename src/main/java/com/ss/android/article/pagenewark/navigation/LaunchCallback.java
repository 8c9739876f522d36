package com.ss.android.article.pagenewark.navigation;

/** Told when a debug build has launched. */
public interface LaunchCallback {
  void onLaunch();

  /** Told when start-up work a debug build skips would have finished. */
  default void onReady() {
  }
}

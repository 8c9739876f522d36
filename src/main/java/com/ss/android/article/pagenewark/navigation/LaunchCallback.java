package com.ss.android.article.pagenewark.navigation;

/** Told when a debug build has launched. */
public interface LaunchCallback {
  void onLaunch();
}

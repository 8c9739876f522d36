package com.ss.android.uilib.base.page;

/**
 * Told of the lifecycle of the page that holds it (an adapter or helper of a fragment), and of low
 * memory, and of the page's refresh requests.
 */
public interface PageListener {
  void onCreate();

  void onStart();

  void onResume();

  void onPause();

  void onStop();

  void onDestroy();

  void onLowMemory();

  /** The page asked its content to refresh. */
  void onRefresh();
}

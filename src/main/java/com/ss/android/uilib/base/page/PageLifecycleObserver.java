package com.ss.android.uilib.base.page;

/**
 * Follows the lifecycle of the fragment that holds it, view creation and destruction included.
 */
public interface PageLifecycleObserver {
  void onCreate();

  void onViewCreated();

  void onStart();

  void onResume();

  void onPause();

  void onStop();

  void onDestroyView();

  void onDestroy();
}

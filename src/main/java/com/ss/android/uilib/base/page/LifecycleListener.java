package com.ss.android.uilib.base.page;

/**
 * Told of a page's lifecycle by its LifecycleListenerHost; override only what is needed.
 */
public interface LifecycleListener {
  default void onCreate() {
  }

  default void onStart() {
  }

  default void onResume() {
  }

  default void onPause() {
  }

  default void onStop() {
  }

  default void onDestroy() {
  }

  default void onSaveInstanceState() {
  }

  default void onRestoreInstanceState() {
  }
}

/*
 * Lets a page register and unregister LifecycleListener objects for its lifecycle callbacks.
 */
package com.ss.android.uilib.base.page;

public interface LifecycleListenerHost {

  void addLifecycleListener(LifecycleListener listener);

  void removeLifecycleListener(LifecycleListener listener);

}

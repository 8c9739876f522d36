/*
 * Lets callers ask a page whether it is resumed and whether it is still alive.
 */
package com.ss.android.uilib.base.page;

public interface PageStateSource {

  // 页面是否可见
  boolean isPageResumed();
  // 页面是否存活
  boolean isAlive();
}

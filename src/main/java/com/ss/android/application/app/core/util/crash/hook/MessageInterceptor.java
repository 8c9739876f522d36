package com.ss.android.application.app.core.util.crash.hook;

import com.bytedance.common.utility.Logger;

/** Logs the system messages the main handler gets, so a crash log shows the last one. */
public final class MessageInterceptor {
  private MessageInterceptor() {
  }

  public static void onMessage(String name) {
    Logger.d("MessageInterceptor", name);
  }
}

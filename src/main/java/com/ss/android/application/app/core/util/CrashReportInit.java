/*
 * Starts Crashlytics through Fabric once per process, with a PriorityThreadPoolExecutor created
 * with arguments 0 and 2 and debug mode following Logger.debug().
 */
package com.ss.android.application.app.core.util;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.utils.kit.Logger;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.services.concurrency.PriorityThreadPoolExecutor;

public class CrashReportInit {
  private static volatile boolean initialized = false;

  /**
   * Because the method is synchronized and checks the flag, repeat calls return without a second
   * Fabric.with; the flag is set only after setup returns, so if setup throws it stays false and a
   * later call tries again.
   */
  public static synchronized void initCrashReporting() {
    if (initialized) {
      return;
    }
    Fabric.with(
        new Fabric.Builder(BaseApplication.getInstance())
            .kits(new Kit[] {new Crashlytics()})
            .threadPoolExecutor(PriorityThreadPoolExecutor.create(0, 2))
            .debuggable(Logger.debug())
            .build());

    initialized = true;
  }
}

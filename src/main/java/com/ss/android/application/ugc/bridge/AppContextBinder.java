package com.ss.android.application.ugc.bridge;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.article.ugc.init.UgcInitializer;

/**
 * Hands the application instance to the UGC initializer.
 */
public class AppContextBinder {
  /**
   * Passes the process-wide application instance, not a caller's context, to the initializer.
   */
  public void bind(UgcInitializer initializer) {
    initializer.initialize(BaseApplication.getInstance());
  }
}

/*
 * Hands module setup to the given adapter by calling its init method once per call.
 */
package com.ss.android.application.app.topic;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

public class ModuleInitializer {
  public void initModule(IModuleInitAdapter moduleInitAdapter) {
    moduleInitAdapter.init();
  }
}

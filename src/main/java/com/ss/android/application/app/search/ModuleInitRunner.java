/*
 * Runs a module's setup by calling init on the adapter it is given.
 */
package com.ss.android.application.app.search;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

public class ModuleInitRunner {

  public void runInit(IModuleInitAdapter adapter) {
    adapter.init();
  }
}

/*
 * Passes a module to the shared ModuleManager instance for registration; initLockScreen is its
 * caller here.
 */
package com.ss.android.application.app.core.init.module;

import com.ss.module.api.Module;
import com.ss.module.api.ModuleManager;

public class ModuleRegistrar {
  public void register(Module module) {
    ModuleManager.getInstance().register(module);
  }
}

package com.ss.android.application.app.core.init.module;

/** Runs the modules' wiring once the application's monitors are up. */
public final class ModuleInitHelper {
  private ModuleInitHelper() {
  }

  public static void initModules() {
    ModuleInitializer.initAll();
  }
}

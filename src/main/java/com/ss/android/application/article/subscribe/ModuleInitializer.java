/*
 * Delegates module setup entirely to the given adapter's init call.
 */
package com.ss.android.application.article.subscribe;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

public class ModuleInitializer {
  public void initModule(IModuleInitAdapter adapter) {
    adapter.init();
  }
}

/*
 * Calls init directly on the caller's thread; a null adapter throws NullPointerException.
 */
package com.ss.android.application.app.debug;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/** Runs the module's start-up hook. */
public class DebugModuleLoader {
    public void load(IModuleInitAdapter adapter) {
        adapter.init();
    }
}

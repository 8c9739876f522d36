/*
 * Starts a module by calling init on the adapter it is given, once for each load call.
 */
package com.ss.android.application.article.local;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/** Runs the module's start-up hook. */
public class CityModuleLoader {
    public void load(IModuleInitAdapter adapter) {
        adapter.init();
    }
}

/*
 * Starts a module by calling its adapter's init each time load runs.
 */
package com.ss.android.application.article.favor;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/**
 * Runs the module's start-up hook.
 */
public class FavorModuleLoader {
    public void load(IModuleInitAdapter adapter) {
        adapter.init();
    }
}

/*
 * Starts one module by calling its adapter's init, nothing more.
 */
package com.ss.android.application.article.detail.module;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/** Runs the module's start-up hook. */
public class DetailModuleLoader {
    public void load(IModuleInitAdapter adapter) {
        adapter.init();
    }
}

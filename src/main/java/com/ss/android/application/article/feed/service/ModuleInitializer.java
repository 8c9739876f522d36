/*
 * Runs a module's initialization by calling its adapter's init once per call.
 */
package com.ss.android.application.article.feed.service;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

public class ModuleInitializer {
    public void initModule(IModuleInitAdapter adapter) {
        adapter.init();
    }
}

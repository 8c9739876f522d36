/*
 * load passes the given adapter straight to its init; the adapter must not be null.
 */
package com.ss.android.application.app.mine.loader;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/** Runs the module's start-up hook. */
public class LocaleModuleLoader {
    public void load(IModuleInitAdapter adapter) {
        adapter.init();
    }
}
